package obvatia.callback.server;

/**
 * A monitor of the server's log, registered with the callback manager under its identifier.
 */
public interface ICallbackObjectServer
{
}
