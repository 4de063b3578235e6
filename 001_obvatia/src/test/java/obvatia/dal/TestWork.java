package obvatia.dal;

import java.sql.Statement;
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
}
