/*
 * Drives the document library end to end under Robolectric against StandInServer: the list tab
 * with its category tabs and paging, the buy screen's price, coupon, gold and payment choices, and
 * the PDF reader with its download button. Each test reads and edits StandInServer's private
 * in-memory db by reflection; setUp keeps a deep copy and restore puts it back, so one test's
 * changes never reach the next. Screens are built with Robolectric.buildActivity and driven with
 * performClick, and every server reply is awaited with StandIn.waitFor, which idles the main
 * looper until a condition holds. Screens the app starts are checked by popping the shadow's
 * nextStartedActivity queue.
 */
package com.valtavia.wxl.nanmusic.data

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.download.Constant
import com.valtavia.wxl.nanmusic.ui.data.activity.DataBuyActivity
import com.valtavia.wxl.nanmusic.ui.data.activity.DataDetailActivity
import com.valtavia.wxl.nanmusic.ui.data.fragment.DataFragment
import com.valtavia.wxl.nanmusic.ui.user.activity.PaySuccessActivity
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout as KernelLayout
import java.io.File

/**
 * The qualifiers fix the screen the views are laid out on, and NATIVE graphics lets assertPages
 * read real pixels from the drawn PDF page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are drawn into real bitmaps
class DataLibraryTest {
    /**
     * Reading StandIn.base runs the object's initializer, which starts StandInServer and sets the
     * nanmusic.server and nanmusic.wechat properties before any screen in this class is built.
     */
    init { StandIn.base }
    /**
     * The application of the running test; TestApps makes it anew for every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    // the stand-in's state; what a test changes in it is put back after the test
    private val dbField = StandInServer::class.java.getDeclaredField("db").apply { isAccessible = true }
    /**
     * A getter, not a stored value: each access reads the static field again, so after restore
     * swaps in the saved copy, later reads see that copy.
     */
    private val db get() = dbField.get(null) as JsonObject
    /**
     * Assigned in setUp before the test changes anything, so it always holds the db as the test
     * found it.
     */
    private lateinit var saved: JsonObject
    /**
     * pay() compares this array's size before and after a tap to tell that the server took a new
     * order.
     */
    private val orders get() = db["orders"].asJsonArray
    /**
     * Returns the live object inside db, so addProperty on it changes what the server serves from
     * then on; first throws if no paper has that id.
     */
    private fun paper(id: Int) = db["papers"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * The tests read this entry's money, gold, vip_end and downloads after acting as "user-token".
     */
    private fun user() = db["users"].asJsonArray[0].asJsonObject

    /**
     * Every test starts signed in as "user-token"; the storage permissions are granted up front so
     * no system permission request has to be answered.
     */
    @Before fun setUp() {
        saved = db.deepCopy()
        Share.saveToken(app, "user-token")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Replaces the whole db with the snapshot, undoing added papers, price changes, new orders and
     * user edits in one step.
     */
    @After fun restore() = dbField.set(null, saved)

    /** The library tab with 10 more priced papers in 乐理 (12 there: two pages), page 1 shown. */
    private fun openLibrary(): Activity {
        // Ten copies of paper 1 get ids 101 to 110, titles 乐理讲义1 to 乐理讲义10 and price 3.00, and
        // keep paper 1's category; e.g. k = 0 gives id 101. 乐理 then holds 12 papers, which at 10 a
        // page is page 1 of 10 and page 2 of 2.
        repeat(10) { k -> db["papers"].asJsonArray.add(paper(1).deepCopy().apply { addProperty("id", 101 + k); addProperty("title", "乐理讲义${k + 1}"); addProperty("price", "3.00") }) }
        // setup() takes MainActivity through create, start and resume, as a launch from the home
        // screen would.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        main.findViewById<RadioButton>(R.id.bottom_data).performClick()
        // The list is empty until the first page's reply is bound, so a count of exactly 10 marks
        // page 1 as shown.
        StandIn.waitFor("page 1") { list(main).adapter?.itemCount == 10 }
        return main
    }

    /**
     * Looks the DataFragment up each time; requireView throws if its view is not made at that
     * moment.
     */
    private fun tab(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments.first { it is DataFragment }.requireView()
    /**
     * Found anew on every call, because the fragment's view can be made again (see
     * theLibraryTabComesBackWhenItsViewIsMadeAgain) and an old RecyclerView would no longer be on
     * screen.
     */
    private fun list(a: Activity) = tab(a).findViewById<RecyclerView>(R.id.recycler_list)

    /**
     * Returns the bound row view at adapter position i.
     */
    private fun row(list: RecyclerView, i: Int): View {
        // findViewHolderForAdapterPosition stays null until the RecyclerView has laid out and
        // bound that row, so the test waits for it.
        StandIn.waitFor("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** What the user's pull-up at the list's end calls. */
    private fun loadMore(a: Activity) {
        // The pull-up gesture is not performed; instead the private listener the app set is called
        // directly, which runs the same load-more code.
        val more = tab(a).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        (KernelLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(more) as OnLoadMoreListener).onLoadMore(more)
        // Any count other than 10 means page 2 arrived; with 12 papers in 乐理 it becomes 12.
        StandIn.waitFor("page 2") { list(a).adapter!!.itemCount != 10 }
    }

    /**
     * Pops the next started intent and gives its class name with its paper_id extra (0 if absent),
     * or null when nothing was started; each call consumes one intent.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.let { it.component!!.className to it.getIntExtra("paper_id", 0) }

    @Test
    fun browsesTheLibraryByCategoryPageByPageAndOpensADocument() {
        val main = openLibrary()
        val tabs = tab(main).findViewById<TabLayout>(R.id.order_tab_layout)
        // The tab titles in the order the server lists the categories.
        assertEquals(listOf("乐理", "视唱"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        loadMore(main)
        // Page 2's 2 papers are appended to page 1's 10.
        assertEquals(12, list(main).adapter!!.itemCount)

        // Choosing 视唱 replaces the list; it holds only paper 3.
        tabs.getTabAt(1)!!.select()
        StandIn.waitFor("视唱") { list(main).adapter!!.itemCount == 1 }
        assertEquals(listOf("视唱练习曲选", "￥12.00"), StandIn.texts(row(list(main), 0)))
        row(list(main), 0).performClick()
        // Paper 3 is priced and not bought, so its row starts DataBuyActivity with paper_id 3.
        assertEquals(DataBuyActivity::class.java.name to 3, started(main))
    }

    @Test
    fun rowsRouteByBoughtFreeOrPriceAndTheListRestartsWhenTheTabIsChosenAgain() {
        // Which screen a row opens depends on the row's paper: free, bought or priced.
        val main = openLibrary()
        // free for everyone -> the reader; bought -> the reader; priced -> the buy page
        assertEquals(listOf("乐理基础知识手册", "￥0.00"), StandIn.texts(row(list(main), 0)))
        // A bought paper shows 已购买 where the price would be.
        assertEquals(listOf("音程和弦速查表", "已购买"), StandIn.texts(row(list(main), 1)))
        // Rows 0, 1 and 2 are tapped in order, each followed by started(), which pops the intent
        // that very tap started; row 2 is paper 101, the first added copy.
        val routes = (0..2).map { row(list(main), it).performClick(); started(main) }
        assertEquals(listOf(DataDetailActivity::class.java.name to 1, DataDetailActivity::class.java.name to 2, DataBuyActivity::class.java.name to 101), routes)

        // S8: after a load-more, choosing the tab again shows page 1 of the first category, not page 2 appended
        loadMore(main)
        // Leaving for the home tab and coming back to the library tab makes the list load again.
        main.findViewById<RadioButton>(R.id.bottom_main).performClick()
        main.findViewById<RadioButton>(R.id.bottom_data).performClick()
        // The list had 12 after loadMore; a change marks the reload's reply.
        StandIn.waitFor("the reload") { list(main).adapter!!.itemCount != 12 }
        // Exactly 10 shows page 1 of 乐理 replaced the list; appending would have given 22.
        assertEquals(10, list(main).adapter!!.itemCount)
    }

    /**
     * DataBuyActivity is built directly with the paper_id extra a row tap would send.
     */
    private fun openBuy(paperId: Int): DataBuyActivity =
        Robolectric.buildActivity(DataBuyActivity::class.java, Intent(app, DataBuyActivity::class.java).putExtra("paper_id", paperId)).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Opens the coupon dialog, picks its first coupon, and dismisses the dialog itself.
     */
    private fun chooseCoupon(buy: Activity) {
        buy.findViewById<View>(R.id.relative_coupon).performClick()
        // The coupon dialog is the newest dialog once relative_coupon is clicked.
        val dialog = ShadowDialog.getLatestDialog()
        row(dialog.findViewById(R.id.recycler_coupon), 0).performClick()
        dialog.dismiss()
    }

    /** Taps pay and waits until the stand-in has the order and the pay reply has been handled. */
    private fun pay(buy: Activity, done: () -> Boolean): JsonObject {
        // Counted before the tap so the wait below can tell a new order arrived.
        val before = orders.size()
        buy.findViewById<View>(R.id.text_vip_pay).performClick()
        // The order can reach db before the app has handled the pay reply, so both conditions are
        // waited for together.
        StandIn.waitFor("the payment") { orders.size() > before && done() }
        // The newest order is the one this tap made.
        return orders.last().asJsonObject
    }

    /**
     * Coupon and gold both lower the price, and only the wallet completes the purchase.
     */
    @Test
    fun buysADocumentWithACouponAndGoldAndOnlyTheWalletPays() {
        // The price is raised so the coupon applies.
        paper(3).addProperty("price", "30.00") // the user's ￥5 coupon needs ￥30
        val buy = openBuy(3)
        // ￥30 less ￥1.20 for 120 gold, once the gold reply is in
        StandIn.waitFor("the price") { text(buy, R.id.text_vip_price) == "28.80" && text(buy, R.id.text_gold_num) == "-￥1.20" }
        assertEquals(listOf("视唱练习曲选", "￥30.00"), listOf(R.id.text_course_title, R.id.text_course_price).map { text(buy, it) })
        chooseCoupon(buy)
        // 28.80 less the ￥5.00 coupon gives 23.80.
        StandIn.waitFor("the coupon") { text(buy, R.id.text_vip_price) == "23.80" }
        assertEquals("-￥5.00", text(buy, R.id.text_coupon_num))

        // WeChat Pay (the default) and Alipay leave the order unpaid and the screen open
        Apps.order_type = 0
        var o = pay(buy) { Apps.order_type == 5 }
        // The order carries the final price 23.80, coupon 1 and the 1.20 gold discount, and status
        // 0 (unpaid).
        assertEquals(listOf("23.80", "1", "1.20", "0"), listOf("pay_price", "coupon_id", "dikou_price", "status").map { o[it].asString })
        buy.findViewById<View>(R.id.relative_vip_ali).performClick()
        // The Alipay path ends with the toast 用户取消 and leaves this order unpaid.
        o = pay(buy) { ShadowToast.getTextOfLatestToast() == "用户取消" }
        assertEquals(0, o["status"].asInt)
        assertNull(shadowOf(buy).nextStartedActivity)
        assertFalse(buy.isFinishing)

        buy.findViewById<View>(R.id.relative_vip_wallet).performClick()
        // Wallet payment closes the buy screen once the order is paid.
        o = pay(buy) { buy.isFinishing }
        val next = shadowOf(buy).nextStartedActivity
        // The success screen is told type 5.
        assertEquals(PaySuccessActivity::class.java.name to 5, next.component!!.className to next.getIntExtra("type", 0))
        assertEquals(1, o["status"].asInt)
        // The wallet falls from 50.00 by the 23.80 paid, to 26.20, and all 120 gold is used up.
        assertEquals(listOf("26.20", "0"), listOf(user()["money"].asString, user()["gold"].asString))
    }

    /**
     * Turning gold off must hold even when a later coupon choice asks the server for gold again.
     */
    @Test
    fun goldSwitchedOffStaysOutOfTheOrderAndAVipsFreeDocumentNeedsNoOrder() {
        paper(3).addProperty("price", "30.00")
        val buy = openBuy(3)
        StandIn.waitFor("the price") { text(buy, R.id.text_vip_price) == "28.80" }
        // Opens the gold dialog; relative_no_use chooses not to use gold.
        buy.findViewById<View>(R.id.relative_gold).performClick()
        val gold = ShadowDialog.getLatestDialog()
        gold.findViewById<View>(R.id.relative_no_use).performClick()
        // Tapping the dialog's outermost content view applies the choice; the gold line then
        // empties and the price goes back to the full 30.00.
        gold.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertEquals(listOf("", "30.00"), listOf(text(buy, R.id.text_gold_num), text(buy, R.id.text_vip_price)))
        // S9: a coupon chosen after that asks for the gold again; the order must still leave it out
        chooseCoupon(buy)
        // 30.00 less the ￥5.00 coupon, with no gold, gives 25.00.
        StandIn.waitFor("the coupon") { text(buy, R.id.text_vip_price) == "25.00" }
        Apps.order_type = 0
        val o = pay(buy) { Apps.order_type == 5 }
        // Neither the price nor dikou_price carries any gold.
        assertEquals(listOf("25.00", "0.00"), listOf(o["pay_price"].asString, o["dikou_price"].asString))

        // a VIP's paper at vip_price "0.00" totals "0.00" and opens in the reader without an order
        user().addProperty("vip_end", System.currentTimeMillis() / 1000 + 86400)
        // Paper 2 is opened here in the buy screen, where a VIP pays 0.00 for it.
        val free = openBuy(2)
        StandIn.waitFor("the VIP price") { text(free, R.id.text_vip_price) == "0.00" }
        assertEquals("￥0.00", text(free, R.id.text_course_price))
        free.findViewById<View>(R.id.text_vip_pay).performClick()
        // With a total of 0.00 the pay button opens the reader for paper 2 instead of making an
        // order.
        assertEquals(DataDetailActivity::class.java.name to 2, started(free))
    }

    /**
     * The gold discount is worked out on the price before gold, so all of a large gold balance can
     * apply.
     */
    @Test
    fun goldIsAskedForOnThePriceBeforeGold() {
        paper(3).addProperty("price", "30.00")
        // At 100 gold per yuan (120 gold gave ￥1.20 above), 2000 gold is worth ￥20.00.
        user().addProperty("gold", 2000) // ￥20 of gold: the whole of it fits into ￥30
        val buy = openBuy(3)
        // the gold reply writes two decimals (the first reply's line is the raw amount)
        StandIn.waitFor("the gold reply") { text(buy, R.id.text_gold_num).matches(Regex("-￥\\d+\\.\\d\\d")) }
        // 30.00 less 20.00 of gold leaves 10.00.
        assertEquals(listOf("-￥20.00", "10.00"), listOf(text(buy, R.id.text_gold_num), text(buy, R.id.text_vip_price)))
    }

    /**
     * Refused requests must not leave the screen stuck or make orders.
     */
    @Test
    fun aRefusedCheckoutOrOrderLeavesTheScreenUsable() {
        // a guest is refused the checkout: pay, coupon and gold do nothing
        Share.saveToken(app, "")
        val guest = openBuy(3)
        // The loading dialog goes down once the refused checkout reply is handled.
        StandIn.waitFor("the refusal") { !guest.loadingDialog!!.isShowing }
        val before = orders.size()
        // Pay, coupon and gold are tapped in turn; none may start a request that makes an order or
        // opens a screen.
        listOf(R.id.text_vip_pay, R.id.relative_coupon, R.id.relative_gold).forEach { guest.findViewById<View>(it).performClick() }
        assertEquals(before, orders.size())
        assertNull(shadowOf(guest).nextStartedActivity)

        // the sign-in expires before the order: the server's msg shows and the screen is free again
        Share.saveToken(app, "user-token")
        val buy = openBuy(3)
        // The gold line shows the first checkout reply was handled with the valid token.
        StandIn.waitFor("the price") { text(buy, R.id.text_gold_num) == "-￥1.20" }
        // The token saved after the checkout is one the server refuses.
        Share.saveToken(app, "expired-token")
        buy.findViewById<View>(R.id.text_vip_pay).performClick()
        StandIn.waitFor("the refused order") { !buy.loadingDialog!!.isShowing }
        // The server's msg is shown as a toast, and the order count equals the one taken in the
        // guest part, since no order was made in between.
        assertEquals("缺少参数token" to before, ShadowToast.getTextOfLatestToast() to orders.size())
    }

    /**
     * DataDetailActivity is built directly with the paper_id extra the library would send.
     */
    private fun openDetail(paperId: Int): DataDetailActivity =
        Robolectric.buildActivity(DataDetailActivity::class.java, Intent(app, DataDetailActivity::class.java).putExtra("paper_id", paperId)).setup().get()

    /**
     * Relative to the working directory; the reader's cached copy of paper 1 must match this file
     * byte for byte.
     */
    private val served = File("stubs/server/media/handbook.pdf")

    /**
     * Returns the reader's ViewPager once the PDF has been fetched and opened.
     */
    private fun pager(a: Activity): ViewPager {
        val root = a.findViewById<ViewGroup>(R.id.pdf_root)
        // The reader adds a ViewPager as the first child of pdf_root and sets its adapter only
        // after the file is ready.
        StandIn.waitFor("the PDF") { (root.getChildAt(0) as? ViewPager)?.adapter != null }
        return root.getChildAt(0) as ViewPager
    }

    /** The pager holds the document's pages and the page shown is drawn: black print on a white page. */
    private fun assertPages(a: Activity, count: Int) {
        // count is the number of pages the pager's adapter reports.
        val pager = pager(a)
        assertEquals(count, pager.adapter!!.count)
        // The pager makes its page views after layout, so the first child is waited for.
        StandIn.waitFor("the page") { pager.childCount > 0 }
        val page = ((pager.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        // Copies every pixel of the page bitmap, row by row, into one array.
        val px = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }
        // Pure black and pure white both present shows the page was actually drawn.
        assertTrue(px.any { it == Color.BLACK } && px.any { it == Color.WHITE })
    }

    /**
     * A free paper is readable, downloads once, shows as downloaded, and opens for a guest as
     * well.
     */
    @Test
    fun readsAFreeDocumentAndDownloadsIt() {
        // Removing an earlier copy makes the download start from nothing.
        File(Constant.FILE_PATH, "handbook.pdf").delete()
        val detail = openDetail(1)
        assertTrue(pager(detail).adapter is PDFPagerAdapter)
        assertPages(detail, 2)
        // The reader keeps its copy in the cache directory under the same file name.
        assertEquals(served.readBytes().toList(), File(detail.cacheDir, "handbook.pdf").readBytes().toList())

        val button = detail.findViewById<TextView>(R.id.text_download)
        button.performClick()
        StandIn.waitFor("the download") { button.text == "已下载" }
        // After the download the button says 已下载 and is disabled.
        assertEquals("下载成功" to false, ShadowToast.getTextOfLatestToast() to button.isEnabled)
        assertEquals(served.length(), File(Constant.FILE_PATH, "handbook.pdf").length())
        // The server's record of the download can come after the toast, so it is waited for.
        StandIn.waitFor("the stand-in's record") { user()["downloads"]?.asJsonArray?.contains(JsonPrimitive(1)) == true }

        // opened again, the button shows it as downloaded
        val again = openDetail(1)
        pager(again)
        // A new screen for paper 1 shows the button already in the downloaded state.
        assertEquals("已下载" to false, again.findViewById<TextView>(R.id.text_download).let { it.text.toString() to it.isEnabled })

        // a guest reads it too
        Share.saveToken(app, "")
        // With an empty token, paper 1 still opens with its 2 pages.
        assertPages(openDetail(1), 2)
    }

    /**
     * The download button must act only on the screen's own paper.
     */
    @Test
    fun theDownloadButtonActsOnlyForItsOwnDocument() {
        // refused, so no file is known: a tap on the button, or a permission request that is broken off, changes nothing
        val closed = openDetail(3)
        // Paper 3 is refused, so this screen never learns of a file.
        StandIn.waitFor("the refusal") { !closed.loadingDialog!!.isShowing }
        closed.findViewById<View>(R.id.text_download).performClick()
        // A permission answer with empty permissions and results, as when the request is broken
        // off; 2345 is the request code passed.
        closed.onRequestPermissionsResult(2345, arrayOf(), IntArray(0))
        // Neither the tap nor the broken-off answer started any work.
        assertFalse(closed.loadingDialog!!.isShowing)

        // another document's download leaves this one not downloaded
        listOf("handbook.pdf", "chart.pdf").forEach { File(Constant.FILE_PATH, it).delete() }
        val free = openDetail(1)
        pager(free)
        val bought = openDetail(2)
        pager(bought)
        // The download is started only on paper 2's screen.
        bought.findViewById<View>(R.id.text_download).performClick()
        StandIn.waitFor("the download") { bought.findViewById<TextView>(R.id.text_download).text == "已下载" }
        // Paper 1's screen, still open, keeps 下载资料 and stays enabled.
        assertEquals("下载资料" to true, free.findViewById<TextView>(R.id.text_download).let { it.text.toString() to it.isEnabled })
        StandIn.waitFor("the stand-in's record") { user()["downloads"]?.asJsonArray?.contains(JsonPrimitive(2)) == true }
        // The server recorded paper 2 only.
        assertFalse(user()["downloads"].asJsonArray.contains(JsonPrimitive(1)))
    }

    /**
     * The library must load again when its fragment's view is destroyed and made anew.
     */
    @Test
    fun theLibraryTabComesBackWhenItsViewIsMadeAgain() {
        val main = openLibrary()
        val fm = (main as FragmentActivity).supportFragmentManager
        val data = fm.fragments.first { it is DataFragment }
        // detach destroys the fragment's view and attach makes a new one; commitNow runs each at
        // once.
        fm.beginTransaction().detach(data).commitNow()
        fm.beginTransaction().attach(data).commitNow()
        // list(main) finds the new view's RecyclerView, which must show page 1 again.
        StandIn.waitFor("page 1 again") { data.isResumed && list(main).adapter?.itemCount == 10 }
        assertEquals(listOf("乐理基础知识手册", "￥0.00"), StandIn.texts(row(list(main), 0)))
    }

    @Test
    fun aBoughtDocumentOpensAndAnUnboughtPricedOneStaysClosed() {
        // Paper 2 is bought, so it opens with its 1 page.
        assertPages(openDetail(2), 1)
        val closed = openDetail(3)
        StandIn.waitFor("the refusal") { !closed.loadingDialog!!.isShowing }
        // Paper 3 is refused, so no pager is ever added.
        assertEquals(0, closed.findViewById<ViewGroup>(R.id.pdf_root).childCount)
    }
}
