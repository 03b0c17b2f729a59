package com.lansatec.mobileattendance;

import java.io.IOException;
import java.net.Socket;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that org.apache.http is taken from httpclient 4.5 as the app
 * bundles it, not from the few old classes of that package inside android-all. It also waits for
 * the attendance-server stand-in, which Maven starts beside the tests.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		waitForServer();
	}

	private static void waitForServer() {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the attendance-server stand-in is not listening on port 443", e);
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException interrupted) {
					throw new IllegalStateException(interrupted);
				}
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
