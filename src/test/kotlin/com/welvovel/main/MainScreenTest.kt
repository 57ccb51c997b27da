/*
 * Exercises the main screen after sign-in: the system notice, the city and school lists loaded
 * into MainApp, the bottom navigation, the home counts and tips, and choosing a city. Orders and
 * boxes are set up with api first, so the home page has numbers and purchase tips to show. City
 * counts are compared with what the backend reports.
 */
package com.welvovel.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.welvovel.base.AppConfig
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.download.DashboardFragment
import com.welvovel.main.home.HomeFragment
import com.welvovel.main.home.city.CityDialogFragment
import com.welvovel.main.user.NotificationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import start.Host

class MainScreenTest : AppTest() {

    @Test
    fun mainScreenShowsTheNoticeOncePerIdLoadsListsAndNavigates() {
        login()
        val main = launch(MainActivity::class.java)
        await("notice") { dialog<SystemNoticeDialogFragment>(main) != null }
        val notice = dialog<SystemNoticeDialogFragment>(main)!!
        // The notice's content must appear among the texts in the dialog's window.
        assertTrue(Host.texts(notice.dialog!!.window!!.decorView).contains(notice.content))
        await("lists") { MainApp.citylist.size > 1 && MainApp.schoollist.size > 1 }
        // Each list begins with its hot group.
        assertEquals("热门城市", MainApp.citylist[0].province)
        assertEquals("热门高校", MainApp.schoollist[0].province)

        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertTrue(main.page() is HomeFragment)
        nav.selectedItemId = R.id.navigation_dashboard
        Host.idle()
        assertTrue(main.page() is DashboardFragment)
        nav.selectedItemId = R.id.navigation_notifications
        Host.idle()
        assertTrue(main.page() is NotificationsFragment)

        // A second main screen showing the same notice must not show it again.
        val again = launch(MainActivity::class.java)
        // Absence cannot be awaited, so the test waits a fixed half second and idles before
        // checking that no notice appeared.
        Thread.sleep(500)
        Host.idle()
        assertNull(dialog<SystemNoticeDialogFragment>(again))
    }

    @Test
    fun homeShowsCityCountsTipsAndTheFreeTimesPromptOnce() {
        boxOf(1, "成都", "成都的女生盒子")
        // The buyer pays to open a female box in this city, which gives the home page a purchase
        // to show in its tips.
        val buyer = login("成都", 0)
        val order = api("/api/Pay/Index", buyer.token, JsonObject().apply {
            addProperty("product_id", "2"); addProperty("order_type", "2"); addProperty("sex", "1"); addProperty("city", "成都")
        })
        api("/api/Pay/Notify?order_no=" + order.getAsJsonObject("data")["order_no"].asString)
        // A second, female user in the same city becomes the app user whose home page is checked.
        login("成都", 1)
        val main = launch(MainActivity::class.java)
        val home = main.page().requireView()
        assertEquals("成都", home.findViewById<TextView>(R.id.tv_location).text)
        // Waits for the counts to load before reading the female count.
        await("counts") { home.findViewById<TextView>(R.id.tv_male_count).text == "1" }
        assertEquals("3", home.findViewById<TextView>(R.id.tv_female_count).text)
        await("tips") { Host.texts(home.findViewById(R.id.tv_tips)).any { it.contains("购买了") } }
        // The prompt tells this new user about its one free box.
        await("prompt") { dialog<ComfirmDialogFragment>(main.page().childFragmentManager) != null }
        assertEquals("恭喜你获得1次留盲盒的机会，快去开启你的盲盒之旅吧！", dialog<ComfirmDialogFragment>(main.page().childFragmentManager)!!.tip)
    }

    @Test
    fun choosingACitySavesItAndReloadsTheCounts() {
        login()
        val main = launch(MainActivity::class.java)
        await("lists") { MainApp.citylist.size > 1 }
        val home = main.page()
        // The home page shows this city for a user signed in with no city set.
        assertEquals("北京", home.requireView().findViewById<TextView>(R.id.tv_location).text)
        click(home.requireView().findViewById(R.id.tv_location))
        val cities = dialog<CityDialogFragment>(home.childFragmentManager)!!
        val list = cities.dialog!!.findViewById<RecyclerView>(R.id.rv_hotcity)
        // Finds the row by its data in the dialog's adapter instead of relying on a fixed
        // position.
        val hangzhou = cities.mAdapter.data.indexOfFirst { it.data == "杭州" }
        clickRow(list, hangzhou)
        await("city saved") { AppConfig.getUserInfo()!!.info.city == "杭州" }
        assertEquals("杭州", home.requireView().findViewById<TextView>(R.id.tv_location).text)
        assertNull(dialog<CityDialogFragment>(home.childFragmentManager))
        // The backend's boy count for the chosen city, with the name URL-encoded, is what the male
        // count must show once it reloads.
        val count = api("/api/Box/GetCityUserCount?cityName=" + java.net.URLEncoder.encode("杭州", "UTF-8")).getAsJsonObject("data")["boy"].asString
        await("counts of 杭州") { home.requireView().findViewById<TextView>(R.id.tv_male_count).text == count }
    }
}
