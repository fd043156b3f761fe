package com.mellator.basketball.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.mellator.basketball.model.Unit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;

/**
 * Has a static main, so it runs as a plain Java program. Run from the project's root, it writes
 * the table config that DatabaseHelper loads as R.raw.database_config.
 */
class ConfigCreator extends OrmLiteConfigUtil {
    public static void main(String[] args) throws IOException, SQLException {
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        writeConfigFile(config, new Class<?>[]{Unit.class});
        // The date line is left out, so that the same models give the same file.
        String text = config.toString("UTF-8").replaceFirst("# generated on .*\n", "");
        Files.write(Paths.get("src/main/res/raw/database_config.txt"), text.getBytes(StandardCharsets.UTF_8));
    }
}
