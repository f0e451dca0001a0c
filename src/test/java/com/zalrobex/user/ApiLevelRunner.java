package com.zalrobex.user;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the API level it runs, for the class path: since API 28 the legacy Apache HTTP
 * classes (org.apache.http) are no longer on a device's platform class path unless an app asks
 * for them, while Robolectric's android-all still holds them. So the app's own httpclient 4.5,
 * which the AWS client sends with, is the one that loads, as it does from the app's apk.
 */
public class ApiLevelRunner extends RobolectricTestRunner {

    public ApiLevelRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
