/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications that open
 * MainActivity. onMessageReceived reads optional jumpindex, classindex and templateindex values
 * from the data payload and hands them, with the notification payload, to handleNotification. That
 * method downloads the image through Glide and calls showNotification from the Glide callback.
 * showNotification then picks the click PendingIntent by jump index and posts the notification on
 * the 4aipaw_channel channel.
 */
package com.obvinix.ai.art.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvinix.ai.art.MainActivity
import com.obvinix.ai.art.R
import java.io.File

class AiPawPushService : FirebaseMessagingService() {

    /**
     * Firebase 生成新的注册令牌时回调
     */
    override fun onNewToken(token: String) {

        // The new token is passed straight on, and this class keeps no copy of it.
        sendRegistrationTokenToServer(token)

    }

    /**
     * 获取注册令牌
     */
    fun fetchToken() {

        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed token request ends here with no retry, and the next attempt comes when
                // onMessageReceived calls fetchToken after the following message.
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

        })

    }

    fun sendRegistrationTokenToServer(token: String) {
        //  暂未向服务器上报令牌
    }

    /**
     * 处理消息通知信息 - 目前只有显示数据
     */
    private fun handleNotification(
        notification: RemoteMessage.Notification?, jumpIndex:Int?,
        classIndex:Int?,
        templateIndex:Int?
    ) {

        //1. 获取主体数据
        val title = notification?.title ?: getString(R.string.app_name)
        val body = notification?.body ?: getString(R.string.app_name)
        // A null imageUrl becomes the text "null" here, so the check below still passes. Only an
        // empty URL string skips the block, and then no notification is posted at all.
        var imgPath = notification?.imageUrl.toString()

        if (imgPath.isNullOrEmpty().not()) {

            // asFile downloads the image into Glide's disk cache and returns the cached File.
            // preload runs the request without a view, so the notification is posted only from one
            // of the listener callbacks.
            Glide.with(this).asFile().load(notification?.imageUrl)
                .listener(object : RequestListener<File?> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<File?>, isFirstResource: Boolean
                    ): Boolean {
                        //  1.3 显示错误图片，或者系统图片
                        val bitmap = BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.logo
                        )
                        // A failed download still posts the notification, with the app logo as the
                        // large icon.
                        showNotification(
                            title,
                            body,
                            bitmap,
                            jumpIndex,
                            classIndex,
                            templateIndex
                        )

                        // Returning false leaves Glide's own handling in place, since the
                        // notification is already posted by then; the success path below does the
                        // same.
                        return false
                    }

                    override fun onResourceReady(
                        resource: File, model: Any,
                        target: Target<File?>?, dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        // Turns the downloaded file into the bitmap used as the large icon; a file
                        // that doesn't decode gets the app logo, as a failed download does.
                        val bitmap: Bitmap = BitmapFactory.decodeFile(resource?.absolutePath)
                            ?: BitmapFactory.decodeResource(resources, R.mipmap.logo)
                        //  1.2 发送显示通知
                        showNotification(
                            title,
                            body,
                            bitmap,
                            jumpIndex,
                            classIndex,
                            templateIndex
                        )

                        return false
                    }
                }).preload()

        }
    }

    /**
     * 显示消息通知
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showNotification(
        title: String,
        body: String,
        imgBitmap: Bitmap,
        jumpIndex:Int?,
        classIndex:Int?,
        templateIndex:Int?
    ) {
        //  设置通知点击后触发的Intent
        val pendingIntent: PendingIntent? = if (jumpIndex==1||jumpIndex==2||jumpIndex==3||jumpIndex==4||jumpIndex==5||jumpIndex==7) {
            val intent = Intent(this, MainActivity::class.java).apply {
                // The !! cannot throw, because the condition above only matches a non-null value.
                putExtra("jumpindex",jumpIndex!!)
            }
            // The intent is placed on top of the parent activities declared for MainActivity, so
            // Back from it walks that stack rather than leaving the app.
            val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(this).run {
                // Add the intent, which inflates the back stack
                addNextIntentWithParentStack(intent)
                // Get the PendingIntent containing the entire back stack

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                    // Apps targeting Android 12 or later must state mutability, or creating the
                    // PendingIntent throws. Older versions get FLAG_UPDATE_CURRENT alone.
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                }else{
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

            }

            resultPendingIntent

        }
        else if (jumpIndex==6){
            // Jump value 6 also adds the class and template indexes, stored under the keys
            // classindex and templeindex, and whatever reads them must use these exact keys.
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("jumpindex",jumpIndex!!)
                putExtra("classindex",classIndex)
                putExtra("templeindex",templateIndex)
            }
            val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(this).run {
                // Add the intent, which inflates the back stack
                addNextIntentWithParentStack(intent)
                // Get the PendingIntent containing the entire back stack

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                }else{
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

            }

            resultPendingIntent
        }
        else {

            // Every other value, including a null jumpIndex, opens MainActivity without extras.
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing MainActivity
            // instead of adding another.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                PendingIntent.getActivity(
                    this, 0,

                    Intent(this, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    },

                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )

            }else{
                PendingIntent.getActivity(
                    this, 0,

                    Intent(this, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    },

                    0
                )
            }


        }

        //1.2 创建消息通知栏
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel id must match the channel created below, or Android 8.0 and later won't show
        // the notification. On those versions the channel's importance, not setPriority, decides
        // how the notification alerts.
        val notificationBuilder = NotificationCompat.Builder(this, "4aipaw_channel")
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(title)
            .setContentText(body).setAutoCancel(true)
            .setSound(defaultSoundUri).setContentIntent(pendingIntent)
            .setLargeIcon(imgBitmap)
            .setDefaults(Notification.DEFAULT_ALL)
            .setDefaults(Notification.FLAG_INSISTENT)
            .setPriority(NotificationManager.IMPORTANCE_HIGH)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //1.3 设置针对 Android 8.0 及更高版本的通知渠道
        val channel = NotificationChannel(
            "4aipaw_channel", "notify",
            NotificationManager.IMPORTANCE_DEFAULT
        )

        // Recreating an existing channel keeps its original importance, so changing
        // IMPORTANCE_DEFAULT only affects installs that don't have the channel yet. Because notify
        // always uses the fixed id 19, each new notification replaces the previous one.
        notificationManager.createNotificationChannel(channel)

        //  1.4 发送通知
        notificationManager.notify(19, notificationBuilder.build())
    }

    /**
     * Firebase calls this for data messages, and for notification messages only while the app is
     * in the foreground.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // 检查 FCM 消息是否包含数据有效负载
        //  Data:
        var jumpindex = remoteMessage.data["jumpindex"]?.toInt()
        // toInt throws NumberFormatException on non-numeric text, so a malformed index aborts the
        // method before anything is shown. A missing key just gives null.
        var classindex = remoteMessage.data["classindex"]?.toInt()
        var templeindex = remoteMessage.data["templateindex"]?.toInt()

        // Both branches need a notification payload, so a data-only message shows nothing.
        if (remoteMessage.data.isNotEmpty()) {

            /*
             检查消息是否包含通知有效负载
           */
            remoteMessage.notification?.let {

                handleNotification(it, jumpindex,classindex,templeindex)

            }

        } else {
            //  Push only message received.
            remoteMessage.notification?.let {

             // With no data, all indexes are null, and a click opens MainActivity through the last
             // branch of showNotification.
             handleNotification(it,null,null,null)

            }

        }


       // This runs after every message, whether or not a notification was shown.
       fetchToken()
    }
}
