/*
 * Subclasses the Robolectric runner only to change the class-loader configuration it builds for
 * each test method. The configuration starts from Robolectric's own and adds three package
 * prefixes.
 */
package com.velbedex.cs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the stand-in servers kept out of its instrumenting class loader: they run as
 * plain JVM code, shared by every test class.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages named with doNotAcquirePackage load through the JVM's normal loader. Netty's
        // threads, the socket library and the server classes' statics then exist once for the
        // whole JVM, not once per Robolectric sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquirePackage("com.corundumstudio")
                .doNotAcquirePackage("io.netty")
                .build();
    }
}
