package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactWav;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the voice messages of contacts.
 */
public interface IPDContactWav {

    /** Keeps the voice message a driver recorded for the contact, in place of the one it had. */
    void storeVoiceMessage(ContactWav po) throws ServerArchipelException;
}
