package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AbsLogProcessJobPart</code> persistent object class.
 */
@Repository
public final class PDAbsLogProcessJobPart extends TablePersistenceDelegate<AbsLogProcessJobPart> {

    public PDAbsLogProcessJobPart() {
        super("ABSLOGPROCESSJOBPART",
                "ABSLOGPROCESSJOB_ID", "absLogProcessJob",
                "PROCESSNAME", "processName");
    }
}
