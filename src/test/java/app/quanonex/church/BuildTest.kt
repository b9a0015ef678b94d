/*
 * Checks under an en-GB xhdpi configuration that resources resolve: the language tag, a dimension
 * by fixed id equal to 56 dp, and an entry name by fixed id.
 */
package app.quanonex.church

import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.languageTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BuildTest {

    @Test
    @Config(qualifiers = "en-rGB-xhdpi")
    fun resourcesComeFromTheAaptApkWithTheIdsThatTheCodeNames() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertEquals("en-GB", resources.languageTag)
        // the dimen CollapseBehavior reads, at the number public.xml fixes for it
        assertEquals(resources.dp(56).toFloat(), resources.getDimension(0x7f070384))
        assertEquals("background_list_item_selected_active", resources.getResourceEntryName(0x7f080258))
    }
}
