package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>QualityGrade</code> persistent object class.
 */
@Repository
public final class PDQualityGrade extends TablePersistenceDelegate<QualityGrade> {

    public PDQualityGrade() {
        super("QUALITYGRADE",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
