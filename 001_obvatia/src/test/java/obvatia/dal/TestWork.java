package obvatia.dal;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests, as the server's managers are: it puts rows in with SQL, and runs a test's
 * work on the server's delegates in one committed transaction.
 */
@Service
@AbsTransactional(doCommit = true)
public class TestWork {

    public void sql(String... statements) throws Exception {
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            for (String sql : statements)
                stmt.execute(sql);
        }
    }

    public <T> T run(Callable<T> work) throws Exception {
        return work.call();
    }

    /** The rows of the query, their columns separated by spaces, "-" for none. */
    public List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? "-" : rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
