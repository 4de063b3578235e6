/*
 * Pairs one voice message, held as a String, with the Contact it belongs to; both are set and read
 * through plain accessors with no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The voice message a driver recorded for a contact.
 */
public class ContactWav extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Contact contact;
    /**
     * Stored as a String; this class neither reads nor checks its content.
     */
    private String voiceMessage;

    public ContactWav() {
    }

    public ContactWav(long id) {
        super(id);
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }
}
