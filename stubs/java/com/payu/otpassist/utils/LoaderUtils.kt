// Stand-in for PayU OTP Assist's LoaderUtils: spins the loader image.
package com.payu.otpassist.utils

import android.app.Activity
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

object LoaderUtils {
    fun animate(imageView: ImageView, activity: Activity) {
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000
        rotate.repeatCount = Animation.INFINITE
        imageView.startAnimation(rotate)
    }
}
