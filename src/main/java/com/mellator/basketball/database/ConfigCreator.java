package com.mellator.basketball.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Has a static main, so it runs as a plain Java program.
 */
class ConfigCreator extends OrmLiteConfigUtil {
    public static void main(String[] args) throws IOException, SQLException {
    }
}
