/*
 * Builds an SQLite file from SQL scripts and fails the build unless the result has a usable
 * version row. The output is cleared, the scripts are applied and committed, and only then is the
 * info table checked, so the check sees the committed data.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Build step (generate-resources): makes the bundled event database, the file that
 * DatabaseManager.attachDatabase copies from assets databases/, out of the SQL text in src/main/sql.
 *
 * Usage: java -cp sqlite-jdbc.jar tools/MakeEventDb.java OUT.sqlite SCRIPT.sql...
 * The scripts run in the given order (schema first) in one transaction over a new file.
 */
public class MakeEventDb {

    public static void main(String[] args) throws Exception {
        // Besides the output path, at least one script must be given.
        if (args.length < 2) {
            throw new IllegalArgumentException("usage: MakeEventDb OUT.sqlite SCRIPT.sql...");
        }
        Path out = Path.of(args[0]);
        Files.createDirectories(out.toAbsolutePath().getParent());
        // Starting from no file means the scripts always run against an empty database, so their
        // CREATE statements never meet tables from an earlier build.
        Files.deleteIfExists(out);
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + out.toAbsolutePath())) {
            db.setAutoCommit(false);
            try (Statement st = db.createStatement()) {
                for (int i = 1; i < args.length; i++) {
                    // Each script's whole text goes to one executeUpdate call, and
                    // Files.readString decodes it as UTF-8.
                    st.executeUpdate(Files.readString(Path.of(args[i])));
                }
            }
            db.commit();
            db.setAutoCommit(true);
            try (Statement st = db.createStatement();
                 ResultSet rs = st.executeQuery("SELECT db_version FROM info WHERE serial = 1")) {
                // A missing row and a db_version of zero or below both fail, but the committed
                // file is left on disk.
                if (!rs.next() || rs.getInt(1) <= 0) {
                    throw new IllegalStateException("no info row with serial 1 and db_version > 0");
                }
            }
        }
        System.out.println("MakeEventDb: wrote " + out);
    }
}
