package com.elvibex.office.viewer.allfilereader.Activitys

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.elvibex.office.viewer.allfilereader.R
import com.elvibex.office.viewer.allfilereader.pdf_view.PDFView

class Pdf_View_Activity : AppCompatActivity(){


    private var fileName: String? = null
    private var shareFilePath: String? = null
    private var filePath: String? = null
    private var pathForPrint: String? = null
    lateinit var img_back: AppCompatImageView
    lateinit var title: AppCompatTextView
    protected var webView: WebView? = null
    lateinit var pdfView: PDFView
    lateinit var pdfViewOptionTwo: RelativeLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_base)


        webView = findViewById(R.id.browser)
        pdfView = findViewById(R.id.pdfView)
        pdfViewOptionTwo = findViewById(R.id.pdfViewOptionTwo)
        val webClient = MyClient()
        webView!!.webViewClient=webClient

        webView!!.scrollBarStyle = 1 shl 24
        webView!!.isScrollbarFadingEnabled = true
        webView!!.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        val ws = webView!!.getSettings()

        ws.javaScriptEnabled = true
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.domStorageEnabled=true
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.loadWithOverviewMode = true
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.domStorageEnabled = true
        ws.allowFileAccess = true
        ws.allowContentAccess = true
        ws.setAppCacheEnabled(true)
        ws.setDatabaseEnabled(true);
        ws.pluginState = WebSettings.PluginState.ON
        ws.setAllowFileAccessFromFileURLs(true)
        ws.setAllowUniversalAccessFromFileURLs(false)
        ws.mediaPlaybackRequiresUserGesture = false

        title = findViewById(R.id.title)
        img_back = findViewById(R.id.img_back)
        img_back.setOnClickListener{
            onBackPressed()
        }

        val e = intent.extras
        if (e != null) {
            filePath = e.getString("path")
            shareFilePath = filePath
            pathForPrint = e.getString("path")
            fileName = intent.getStringExtra("name")
            title.text=fileName
        }

        try {
            filePath = Uri.encode("file://$filePath", "UTF-8")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }


        try {
            this.webView!!.loadUrl("file:///android_asset/pdfviewer/web/viewer.html?file=" + filePath)
            viewPdfFileByMethodOne()
        } catch (e2: Exception) {
            e2.printStackTrace()
        }

        this.webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {}
        }
    }

    private fun viewPdfFileByMethodOne() {
        webView!!.visibility = View.VISIBLE
        pdfViewOptionTwo.visibility = View.GONE
    }

    fun setStatusBar() {
        isTransparentEnabled(true)
    }

    fun isTransparentEnabled(z: Boolean) {
        setTransparentForWindow(z, false)
    }



    fun setTransparentForWindow(z: Boolean, z2: Boolean) {
        val window = window
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = getWidth(z,z2)
            window.navigationBarColor = ContextCompat.getColor(this,R.color.black)
        } else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            window.statusBarColor = ContextCompat.getColor(this,R.color.black)
            window.navigationBarColor = ContextCompat.getColor(this,R.color.black)
        }
    }

    fun adaptFitsSystemWindows(view: View?) {
        if (view != null) {
            var i: Int
            view.fitsSystemWindows = false
            if (view is ViewGroup) {
                i = 0
                while (true) {
                    if (i >= view.childCount) {
                        break
                    }
                    view.getChildAt(i).fitsSystemWindows = false
                    i++
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView!!.canGoBack()) {
            return super.onKeyDown(keyCode, event)
        }
        webView!!.goBack()
        return false
    }

    override fun onResume() {
        webView!!.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView!!.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        webView!!.removeAllViews()
        webView!!.destroy()
        super.onDestroy()
    }

    companion object {
        // Builds the system UI visibility flags for the decor view
        fun getWidth(z: Boolean, z2: Boolean): Int {
            val i: Int
            if (z2) {
                i = 6918
            } else {
                i = 256
            }
            if (Build.VERSION.SDK_INT < 23) {
                return i
            }
            var i2 = i or 1024
            if (z) {
                i2 = i2 or 8192
            }
            return i2
        }
    }

    class MyClient: WebViewClient(){

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view?.loadUrl(url)
            // The URL is loaded here, so the WebView must not load it again.
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

}
