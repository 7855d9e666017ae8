package com.xf9.smart.model.net;

/**
 * Reply that carries only a status and a message (captcha, password reset).
 */
public class DefResponseBean {
    private int ret;
    private String message;

    public String getMessage() {
        return message;
    }
}
