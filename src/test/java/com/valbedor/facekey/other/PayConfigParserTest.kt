/*
 * Tests PayConfigParser: the mode set before parse decides which tags it reads into the static
 * fields of CPGlobalInfo and which into the parser itself. @Before resets CPGlobalInfo so that no
 * test sees another test's values.
 */
package com.valbedor.facekey.other

import com.brilaria.sapling.testing.SaplingTestRunner
import com.valbedor.mobilepayment.global.CPGlobalInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.StringReader

@RunWith(SaplingTestRunner::class)
class PayConfigParserTest {

    @Before
    fun clear() = CPGlobalInfo.init()

    @Test
    fun modeOneFillsTheGlobalConfig() {
        val parser = PayConfigParser()
        parser.setMode(1)
        parser.parse(StringReader("<CpPay pluginSerialNo=\"P-7\"><merchantId>M100</merchantId>" +
                "<configFile>cfg.xml</configFile><configFileHash>ab12</configFileHash>" +
                "<respCode>0000</respCode></CpPay>"))
        // The root element's attribute is read as well as its child tags.
        assertEquals("P-7", CPGlobalInfo.pluginSerialNo)
        assertEquals("M100", CPGlobalInfo.merchantId)
        assertEquals("cfg.xml", CPGlobalInfo.configFile)
        assertEquals("ab12", CPGlobalInfo.configFileHash)
    }

    @Test
    fun modeSixReadsTheOrderAndFallsThroughToTheKeys() {
        val parser = PayConfigParser()
        parser.setMode(6)
        // The order goes to the parser's own field; the config version comes from an attribute,
        // not from text.
        parser.parse(StringReader("<r><orderInfo>order-1</orderInfo><config v=\"3\"/>" +
                "<merchantId>M2</merchantId></r>"))
        assertEquals("order-1", parser.orderInfo)
        assertEquals("3", CPGlobalInfo.configVersion)
        // mode 6 reads no mode-1 tag
        assertEquals(null, CPGlobalInfo.merchantId)
    }

    @Test(expected = NullPointerException::class)
    fun aMissingReaderThrows() {
        // parse gets no null check of its own.
        PayConfigParser().parse(null)
    }
}
