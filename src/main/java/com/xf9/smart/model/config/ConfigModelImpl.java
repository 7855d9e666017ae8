/*
 * Implements ConfigModel; each of the three methods accepts one Config and returns nothing.
 */
package com.xf9.smart.model.config;

import com.xf9.smart.db.bean.Config;

public class ConfigModelImpl implements ConfigModel {

    @Override
    public void insertConfig(Config config) {

    }

    @Override
    public void deleteConfig(Config config) {

    }


    @Override
    public void updateConfig(Config config) {

    }

}
