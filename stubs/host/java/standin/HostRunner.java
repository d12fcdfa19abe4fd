package standin;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Part of the host (Robolectric stands in for an Android device): Robolectric never loads
 * "javax." classes inside its sandbox, but the app's own javax.microedition classes (lcdui, rms,
 * media, io) draw and play through the Android API, so they must live in the sandbox with it.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new AppConfig(super.createClassLoaderConfig(method));
	}

	private static Object field(Object o, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class AppConfig extends InstrumentationConfiguration {

		@SuppressWarnings("unchecked")
		AppConfig(InstrumentationConfiguration c) {
			super((Map<String, String>) field(c, "classNameTranslations"), (Collection<MethodRef>) field(c, "interceptedMethods"),
					(Collection<String>) field(c, "instrumentedPackages"), (Collection<String>) field(c, "instrumentedClasses"),
					(Collection<String>) field(c, "classesToNotAcquire"), (Collection<String>) field(c, "packagesToNotAcquire"),
					(Collection<String>) field(c, "classesToNotInstrument"), (Collection<String>) field(c, "packagesToNotInstrument"),
					(String) field(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
					|| super.shouldAcquire(name);
		}
	}
}
