package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

/**
 * The mails the server sends, queued in table <code>MAILQUEUE</code> until they are sent.
 */
public interface IPDMailQueue {

    /**
     * Queues a mail to the recipients (addresses separated by commas).
     */
    void queue(String recipients, String subject, String body) throws ServerArchipelException;
}
