/*
 * Displays one image from a path passed as a fragment argument and can rotate it in place.
 * newInstance stores the path in the arguments, onCreate reads it back, and onViewCreated loads it
 * into photo_view, so the argument must be present before the view is created.
 */
package com.meldalia.lawyeryuyao.ui.chat.preview

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.meldalia.lawyermanager.frame.ImageLoader
import com.meldalia.lawyeryuyao.R
import kotlinx.android.synthetic.main.fragment_gallery.*

class GalleryFragment : Fragment() {

    private var imagePath: String? = null




    // The matrix turns the whole bitmap, and createBitmap with filtering returns a new bitmap. At
    // 90 degrees a 400x300 image comes back as 300x400.
    private fun rotateBitmap(bitmap: Bitmap, rotationAngle: Int): Bitmap {
        val matrix = Matrix().apply {
            postRotate(rotationAngle.toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // 旋转图片方法
    fun rotateImage() = photo_view.drawable?.let {
        // Each call rotates whatever is shown now, so rotations add up 90 degrees at a time and
        // four calls return to the start. With no drawable the call returns null, and the drawable
        // must be a BitmapDrawable.
        photo_view.setImageBitmap(
            rotateBitmap(
                (photo_view.drawable as BitmapDrawable).bitmap,
                90
            )
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imagePath = it.getString("image")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadImage(context!!, imagePath!!, photo_view)
    }

    companion object {
        @JvmStatic
        fun newInstance(image: String): GalleryFragment = GalleryFragment().apply {
            arguments = Bundle().apply {
                putString("image", image)
            }
        }
    }
}
