package obvatia.dal.product;

import obvatia.bl.product.RegistrationUnit;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RegistrationUnit</code> persistent object class.
 */
@Repository
public final class PDRegistrationUnit extends TablePersistenceDelegate<RegistrationUnit> {

    public PDRegistrationUnit() {
        super("REGISTRATIONUNIT",
                "CODE", "code");
    }
}
