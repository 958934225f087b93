package weatherserver;

import appserver.AppServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the weather and app server stand-ins before the first test of the run (surefire listener),
 * so that the app's GlobalAttributes, whichever test loads it first, reads the stand-in's address.
 */
public class StartWeatherServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        WeatherServer.start();
        AppServer.start();
    }
}
