/*
 * Declares add, remove and change operations for Config records.
 */
package com.xf9.smart.model.config;

import com.xf9.smart.db.bean.Config;

public interface ConfigModel {

    void insertConfig(Config config);

    void deleteConfig(Config config);


    void updateConfig(Config config);

}
