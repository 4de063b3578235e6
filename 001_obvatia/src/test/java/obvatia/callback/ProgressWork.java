package obvatia.callback;

import obvatia.bl.session.AppServer;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import org.springframework.stereotype.Service;

/**
 * A process of the tests on the server that reports its steps to the caller's progress listener.
 */
@Service
public class ProgressWork {

    public void run(CallbackObject pl, int steps) throws ProcessCancelledException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        for (int i = 1; i <= steps; i++)
            proxyPL.setMessage("step " + i);
        proxyPL.endProcess(AppServer.getCurrentSession());
    }
}
