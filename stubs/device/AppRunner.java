/*
 * Host: the one Robolectric runner of every run (the start, the example and the tests). It leaves
 * android.com.elredor un-instrumented, so the native methods of the services reach the engine
 * stand-in instead of becoming Robolectric's silent no-ops.
 */
package device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {

		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {

		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("android.com.elredor").build();
	}
}
