/*
 * Declares single-row lookup by id plus varargs insert and update for SystemConfig records.
 */
package com.zaldenor.sqlite.config.dao;

import com.zaldenor.sqlite.bean.config.SystemConfig;

public interface SystemConfigDao {

    SystemConfig getSystemConfig(long id);

    void insertSystemConfigs(SystemConfig... systemConfigs);

    void updateSystemConfigs(SystemConfig... systemConfigs);

}
