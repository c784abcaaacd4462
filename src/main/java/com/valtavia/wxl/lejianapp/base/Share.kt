/*
 * Keeps login data and settings in the private preferences file "share" and shares web pages to
 * WeChat. Each getter looks the file up again, and missing keys read back as their defaults: ""
 * for string keys, 0 for int keys and 0 for sign. Writes go through apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a save sees
 * the new value. shareToWeChat stores 1 under share_or_login before it sends, so the code that
 * handles the reply can tell a share from a login or a bind.
 */
package com.valtavia.wxl.lejianapp.base

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtavia.wxl.nanmusic.info.ShareContent

/**
 * 本地保存的登录信息和开关（SharedPreferences），只通过伴生对象使用。
 */
class Share {
    companion object {
        private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences("share", Context.MODE_PRIVATE)
        /**
         * The !! relies on put below: it never writes null, and a missing key returns the default
         * "".
         */
        private fun str(ctx: Context, key: String): String = sp(ctx).getString(key, "")!!
        /**
         * A null value is stored as "", so a cleared token or openid reads back as "" and never
         * trips the !! in str.
         */
        private fun put(ctx: Context, key: String, value: String?) = sp(ctx).edit().putString(key, value ?: "").apply()
        private fun int(ctx: Context, key: String): Int = sp(ctx).getInt(key, 0)
        private fun put(ctx: Context, key: String, value: Int) = sp(ctx).edit().putInt(key, value).apply()

        fun getToken(ctx: Context) = str(ctx, "token")
        fun saveToken(ctx: Context, token: String?) = put(ctx, "token", token)

        /** "1" 艺考，"2" 兴趣，未切换过为 "" */
        fun getType(ctx: Context) = str(ctx, "type")
        fun saveType(ctx: Context, type: String?) = put(ctx, "type", type)

        /**
         * Returns 0 when no user id was saved, or after clearUidOrToken.
         */
        fun getUid(ctx: Context) = int(ctx, "uid")
        fun saveUid(ctx: Context, uid: Int) = put(ctx, "uid", uid)

        fun getAccount(ctx: Context) = str(ctx, "account")
        fun saveAccount(ctx: Context, account: String?) = put(ctx, "account", account)

        /** 1 为老师 */
        fun getTeacher(ctx: Context) = int(ctx, "teacher")
        fun saveTeacher(ctx: Context, teacher: Int) = put(ctx, "teacher", teacher)

        fun getTeacherFlag(ctx: Context) = int(ctx, "teacher_flag")
        fun saveTeacherFlag(ctx: Context, flag: Int) = put(ctx, "teacher_flag", flag)

        /** 上次签到提示的日期（秒），saveSign 写、getSign 读 */
        fun getSign(ctx: Context): Long = sp(ctx).getLong("sign", 0)
        fun saveSign(ctx: Context, time: Long) = sp(ctx).edit().putLong("sign", time).apply()

        fun getWei(ctx: Context) = str(ctx, "wei")
        fun saveWei(ctx: Context, openid: String?) = put(ctx, "wei", openid)

        fun getQQ(ctx: Context) = str(ctx, "qq")
        fun saveQQ(ctx: Context, openid: String?) = put(ctx, "qq", openid)

        fun getBo(ctx: Context) = str(ctx, "bo")
        fun saveBo(ctx: Context, openid: String?) = put(ctx, "bo", openid)

        fun getKefu(ctx: Context) = str(ctx, "kefu")
        fun saveKefu(ctx: Context, mobile: String?) = put(ctx, "kefu", mobile)

        /** 微信回调用：1 分享，2、3 绑定，其他登录；saveIsShareOrLogin 写、getShareOrLogin 读 */
        fun getShareOrLogin(ctx: Context) = int(ctx, "share_or_login")
        fun saveIsShareOrLogin(ctx: Context, type: Int) = put(ctx, "share_or_login", type)

        /** 退出登录 */
        fun clearUidOrToken(ctx: Context) = sp(ctx).edit().remove("uid").remove("token").apply()

        /** 微信分享网页，scene 1 好友，2 朋友圈 */
        fun shareToWeChat(ctx: Context, content: ShareContent, scene: Int) {
            // This must come before sendReq, so that getShareOrLogin reads 1 (share) and not a
            // login or bind value left over from an earlier request.
            saveIsShareOrLogin(ctx, 1)
            val api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false)
            val msg = WXMediaMessage(WXWebpageObject(content.url))
            msg.title = content.title
            msg.description = content.content
            val req = SendMessageToWX.Req()
            // The millisecond suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis()
            req.message = msg
            // Only 2 picks the Timeline scene. 1 and any other value, such as 0 or 3, go to a chat
            // session.
            req.scene = if (scene == 2) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            api.sendReq(req)
        }
    }
}
