/*
 * Splash screen that, once storage permission is granted, fetches the latest version record and
 * then either offers an update or fades out and opens WebActivityJ. initData starts the check when
 * permission is already granted; otherwise onRequestPermissionsResult starts it after the grant
 * arrives. A newer server versionCode leads to showUpdateDialog, while any other outcome (same or
 * older version, a non-zero error, or a failed request) leads to animatorToActivity. The update
 * dialog either downloads the .apk through DownloadTaskJ, whose loadFinish callback closes this
 * screen, or opens other URLs in a viewer. updateIsForce is written by showUpdateDialog and read
 * later when the user cancels the permission dialog.
 */
package com.qualario.munsic.ui

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.qualario.munsic.BuildConfig
import com.qualario.munsic.R
import com.qualario.munsic.base.BaseActivity
import com.qualario.munsic.core.ConstantsApi
import com.qualario.munsic.entity.ver.AppVersion
import com.qualario.munsic.net.DownloadTaskJ
import com.qualario.munsic.net.NetWorkManager
import com.qualario.munsic.ui.dialog.AllDialog
import com.qualario.munsic.ui.dialog.ProgressDialog
import com.qualario.munsic.ui.dialog.UpdateDialog
import com.qualario.munsic.utils.CountDownTime
import com.qualario.munsic.utils.LogUtils
import com.qualario.munsic.utils.PermissionUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class SpActivity : BaseActivity(), DownloadTaskJ.APKLoadFinish {

    override fun getContentViewId(): Int = R.layout.sp_layout

    override fun setTranslateColor(): Int = R.color.translucent100

    /**
     * Window and system UI flags are set before super.onCreate runs the BaseActivity setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 布局延伸到状态栏下，状态栏使用浅色样式
        window.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        )
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        // When this returns true the check starts at once; otherwise it waits for the
        // PERMISSION_WRITE_READ result below.
        val result = PermissionUtils.requestWriteAndReadPermission(activity)
        if (result) {
            checkVersion()
        }
    }

    lateinit var sText: TextView

    lateinit var spImage: ImageView

    lateinit var animator: ValueAnimator

    override fun initView() {
        sText = findViewById<TextView>(R.id.stxt)
        spImage = findViewById<ImageView>(R.id.sp_image)
    }

    /**
     * Alpha goes from 1 to 0.8 over 1500 ms. When the value reaches 0.8f, the listener opens
     * WebActivityJ, cancels the animator so no further updates fire, and finishes this activity.
     */
    fun animatorToActivity() {
        // 渐隐动画，结束后进入主页面
        animator = ValueAnimator.ofFloat(1f, 0.8f)
        animator.duration = 1500
        animator.start()
        animator.addUpdateListener {
            val currentValue = it.animatedValue as Float
            spImage.alpha = currentValue
            if (currentValue == 0.8f){
                val intent = Intent(this@SpActivity, WebActivityJ::class.java)
                startActivity(intent)
                animator.cancel()
                finish()
            }
        }



    }


    lateinit var countDownTime: CountDownTime


    val TAG = "SpActivity"

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. It is
     * registered with addDisposable so BaseActivity can dispose of it.
     */
    fun checkVersion() {
        addDisposable(NetWorkManager.getInstance().mUrlService.loadVersionData(ConstantsApi.VERSION_UID, ConstantsApi.VERSION_LOGIN_CODE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({
                    // Only error 0 counts as a valid record; any other code skips the update and
                    // moves on to the animation.
                    if (it.error == 0) {
                        versionData = it.resultData
                        isVersionChecked = true
                        LogUtils.i("holy-->", TAG, "it.resultData.url")
                        // For example, a server versionCode of 12 against a build of 10 shows the
                        // dialog, while 10 against 10 goes to the animation.
                        if (it.resultData.versionCode > BuildConfig.VERSION_CODE) {
                            PermissionUtils.requestWriteAndReadPermission(activity)
                            // On API 26 and above, the install-permission settings screen opens if
                            // it is needed, but the dialog below is still shown either way.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!DownloadTaskJ.isHasInstallPermissionWithO(context)) {
                                    DownloadTaskJ.startInstallPermissionSettingActivity(context)
                                }
                            }
                            showUpdateDialog(versionData.isForce, versionData.versionName, versionData.contents, versionData.url)
                        } else {
                            animatorToActivity()
                        }
                    } else {
                        animatorToActivity()
                    }
                }, {
                    animatorToActivity()
                }))



    }

    lateinit var updateDialog: UpdateDialog

    lateinit var defaultPath: String
    lateinit var saveFileName: String

    fun showUpdateDialog(isForce: Int, name: String, contents: String, apkUrl: String) {

        LogUtils.i("holy-->", TAG, "showUpdateDialog")
        updateIsForce = isForce

        // The external cache is used only when external storage is mounted; otherwise the internal
        // cache dir is used.
        defaultPath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            (externalCacheDir as File).absolutePath
        } else {
            cacheDir.absolutePath
        }

        // The name is fixed, e.g. <cacheDir>/music.apk, so each download targets the same file.
        saveFileName = defaultPath + File.separator + "music.apk"

        updateDialog = UpdateDialog(context, name, contents, isForce,

                UpdateDialog.OnUpdateListener {
                    // A value of 1 is the update choice. A URL ending in .apk is downloaded
                    // in-app; any other URL is handed to a viewer, and a missing viewer is
                    // silently ignored.
                    if (it == 1) {
                        if (apkUrl.endsWith(".apk")) {
                            val downLoadTask = DownloadTaskJ(context, saveFileName, ProgressDialog(activity), this::loadFinish)
                            downLoadTask.execute(apkUrl)
                        } else {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data = Uri.parse(apkUrl)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    } else {
                        // Declining a forced update (isForce 1) closes this screen without
                        // continuing; declining an optional update continues to WebActivityJ.
                        if (isForce == 1) {
                            finish()
                        } else {
                            val intent = Intent(this@SpActivity, WebActivityJ::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
        )
        updateDialog.show()

    }

    /**
     * Set true once a response with error 0 has been received.
     */
    var isVersionChecked: Boolean = false

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PermissionUtils.PERMISSION_READ_PHONE_STATE -> {
            }
            PermissionUtils.PERMISSION_WRITE_READ -> {
                // An empty grantResults gives null here, which is treated the same as a denial.
                if (grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.showPermissionDialog(this, PermissionUtils.PERMISSION_WRITE_READ,
                            object : PermissionUtils.PermissionDialogCallBack {
                                override fun submit(dialog: AllDialog) {
                                    val intent = Intent(Settings.ACTION_SETTINGS)
                                    startActivity(intent)
                                }

                                // updateIsForce stays 0 until showUpdateDialog runs, so a cancel
                                // before any dialog only dismisses this dialog.
                                override fun cancel(dialog: AllDialog) {
                                    dialog.dismiss()
                                    if (updateIsForce == 1) {
                                        finish()
                                    }
                                }

                            })
                } else {
                    LogUtils.i("holy-->", TAG, "onRequestPermissionsResult")
                    // The version check runs only after the permission has been granted.
                    checkVersion()
                }
            }
        }
    }

    /**
     * Two presses less than 1000 ms apart exit. For example, presses at t and t+600 exit, while
     * t+1500 shows the toast again and restarts the window from that press.
     */
    override fun onBackPressed() {
        if (lasttime <= 0) {
            Toast.makeText(context, "再按一次离开APP", Toast.LENGTH_SHORT).show()
            lasttime = System.currentTimeMillis()
        } else {
            if (System.currentTimeMillis() - lasttime < 1000) {
                super.onBackPressed()
                finish()
            } else {
                Toast.makeText(context, "再按一次离开APP", Toast.LENGTH_SHORT).show()
                lasttime = System.currentTimeMillis()
            }
        }

    }


    /**
     * Assigned only from a successful response in checkVersion, before it is read there.
     */
    lateinit var versionData: AppVersion

    /**
     * Passed to DownloadTaskJ as this::loadFinish; it closes the splash screen when the task
     * reports it is finished.
     */
    override fun loadFinish() {
        finish()
    }

    /**
     * A value of 0 means no back press has been recorded yet.
     */
    var lasttime = 0L
    /**
     * A value of 1 marks the current update as forced.
     */
    var updateIsForce = 0


}
