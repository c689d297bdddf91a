package tv.velvatra.lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class VelvatraConfigTest {

    @Test
    fun buildResolvesDefaultsAndKeepsValuesBetweenBuilds() {
        val first = VelvatraConfig.Builder.isGuestLoginEnable(true).affiliateCode("CODE1").build("s1")
        assertTrue(first.isGuestLoginEnable)
        assertTrue(first.isLogoutHandlesByHost)
        assertTrue(first.isFacebookLoginEnabled)
        assertFalse(first.hasAcceptedGDPR)
        assertEquals("s1", first.affiliateSecret)

        // The builder is one object: the next config inherits what was set for the first.
        val second = VelvatraConfig.Builder.isXLoginEnabled(false).build("s2")
        assertTrue(second.isGuestLoginEnable)
        assertEquals("CODE1", second.affiliateCode)
        assertFalse(second.isXLoginEnabled)

        assertNull(VelvatraConfig.Builder.affiliateCode(null).build("s3").affiliateCode)
    }
}
