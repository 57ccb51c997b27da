/*
 * Tests the two onboarding screens. Choosing a city shows how many users it has and can leave a
 * box. Choosing a gender shows the stored one and saves a change only when next is tapped.
 */
package com.welvovel.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.welvovel.base.AppConfig
import com.welvovel.main.login.city.ChooseCityActivity
import com.welvovel.main.login.gender.ChooseGenderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {

    @Test
    fun chooseCityShowsItsUsersAndLeavesABoxOrHints() {
        val me = login("重庆", 0)
        val page = launch(ChooseCityActivity::class.java, Intent(app, ChooseCityActivity::class.java).putExtra("city", "重庆"))
        assertEquals("重庆", page.text(R.id.tv_city))
        // The screen's count is the sum of the backend's boy and girl counts for the city.
        val count = api("/api/Box/GetCityUserCount?cityName=" + java.net.URLEncoder.encode("重庆", "UTF-8"))
            .getAsJsonObject("data").let { it["boy"].asInt + it["girl"].asInt }
        await("count") { page.text(R.id.tv_count) == "$count" }

        // With no text, sending only hints by toast and keeps the screen open.
        click(page, R.id.tv_send)
        await("hint") { toast() == "盒子需要您输入您的性别、职业、身高、微信号等信息~" }
        assertFalse(page.isFinishing)
        page.findViewById<EditText>(R.id.et_content).setText("男，程序员，180，微信 cq001")
        click(page, R.id.tv_send)
        await("sent") { page.isFinishing }
        assertEquals("发布成功！", toast())
        assertEquals("男，程序员，180，微信 cq001",
            api("/api/Box/GetList?type=1", me.token).getAsJsonArray("data")[0].asJsonObject["box_infor"].asString)

        // Launched with no city extra, the skip button alone closes the screen.
        val skip = launch(ChooseCityActivity::class.java)
        click(skip, R.id.tv_skip)
        assertTrue(skip.isFinishing)
    }

    @Test
    fun chooseGenderShowsTheStoredOneSwitchesAndSaves() {
        login(sex = 1)
        val page = launch(ChooseGenderActivity::class.java)
        // Stored sex 1 shows as female here, so the female marker is visible and its label
        // enabled.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_female).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_male).visibility)
        assertTrue(page.findViewById<View>(R.id.tv_female_text).isEnabled && !page.findViewById<View>(R.id.tv_male_text).isEnabled)
        click(page.findViewById<ImageView>(R.id.iv_male))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_male).visibility)
        // Tapping male changes the screen but not the stored user. Sex stays 1 until next is
        // tapped, and after that it is 0.
        assertEquals(1, AppConfig.getUserInfo()!!.info.sex)
        click(page, R.id.tv_next)
        await("saved") { page.isFinishing }
        assertEquals(0, AppConfig.getUserInfo()!!.info.sex)
    }
}
