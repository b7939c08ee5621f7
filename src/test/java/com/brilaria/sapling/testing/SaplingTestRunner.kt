package com.brilaria.sapling.testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import server.SaplingServer
import java.lang.reflect.Method

/**
 * Robolectric with the server stand-in: each test gets a freshly seeded server, started before the test's
 * application, which reads the server's address from the system property sapling.baseUrl. The server and this
 * package (and Gson, which the server's rows are made of) stay outside the sandbox, so a test sees the very server
 * the app talks to. Every test runs with this runner: Robolectric shares one sandbox among runners whatever
 * packages they keep out of it.
 */
class SaplingTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("server.")
            .doNotAcquirePackage("com.brilaria.sapling.testing.")
            .doNotAcquirePackage("com.google.gson.")
            .build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        current?.stop()
        server = SaplingServer.start(0)
        current = server
        System.setProperty("sapling.baseUrl", server.baseUrl())
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * Lets the test's requests end while its server still answers, before the sandbox is reset: their replies are
     * then dropped with the test's main looper instead of reaching the next test's app.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val vise = bootstrappedMethod.declaringClass.classLoader.loadClass("com.vise.xsnow.http.ViseHttp")
        val client = vise.getMethod("CONFIG").invoke(null).let { it.javaClass.getMethod("getClient").invoke(it) }
        val dispatcher = client.javaClass.getMethod("dispatcher").invoke(client)
        val running = dispatcher.javaClass.getMethod("runningCallsCount")
        val end = System.currentTimeMillis() + 5000
        while (running.invoke(dispatcher) as Int > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        super.afterTest(method, bootstrappedMethod)
    }

    companion object {
        private var current: SaplingServer? = null

        @JvmStatic
        lateinit var server: SaplingServer
    }
}
