/*
 * Stores the voice message of a contact in CONTACTWAV. storeVoiceMessage replaces the contact's
 * existing rows with a fresh insert instead of updating one.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactWav;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactWav</code> persistent object class.
 */
@Repository
public final class PDContactWav extends TablePersistenceDelegate<ContactWav> implements IPDContactWav {

    public PDContactWav() {
        super("CONTACTWAV",
                "CONTACT_ID", "contact",
                "VOICEMESSAGE", "voiceMessage");
    }

    @Override
    public void storeVoiceMessage(ContactWav po) throws ServerArchipelException {
        // The delete matches CONTACT_ID, not the row's own ID. Calling this again for the same
        // contact therefore removes the earlier row before inserting.
        execute("delete from CONTACTWAV where CONTACT_ID = ?", po.getContact().getID());
        create(po);
    }
}
