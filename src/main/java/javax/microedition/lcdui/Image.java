/*
 * Wraps a picture either as an OpenGL texture (when gl.enable is set) or as an Android Bitmap, and
 * provides the factory methods used to load, crop, transform, gray or fade images. Factories
 * decode from resources, streams, byte arrays or files and scale by ResolutionHelper's image scale
 * or the view size; in GL mode they reuse textures from Texture's cache keyed by name. In bitmap
 * mode, scale and transforms are either recorded in a Matrix plus a design width and height for
 * Graphics to apply at draw time, or baked into a new bitmap; useDrawtimeTransforms makes that
 * choice and tallies estimated memory in World. In GL mode the Transform object carries scale and
 * rotation, and getWidth and getHeight derive sizes from the texture range and it.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.image.ImageWapper;
import com.talritia.loong.jianwan.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image {
    /**
     * Kinds passed to useDrawtimeTransforms; only CREATE_FUNC_FULL makes it return false.
     */
    public static final int CREATE_FUNC_ANIMATION = 5;
    public static final int CREATE_FUNC_FULL = 0;
    public static final int CREATE_FUNC_IMAGESET = 6;
    public static final int CREATE_FUNC_RESOURCES = 1;
    public static final int CREATE_FUNC_STREAM = 2;
    public static final int CREATE_FUNC_TRANS = 4;
    /**
     * Pixel data in bitmap mode; in GL mode it may be null, hold the decoded source, or be rebuilt
     * by restoreImage.
     */
    public Bitmap bitmap;
    /**
     * Only createImage(int, int) sets this true, and getGraphics returns null otherwise.
     */
    private boolean isMutable;
    public Texture texture;
    private String name = null;
    public String imageInfo = "";
    boolean isFullScreen = false;

    private RectF r = null;

    private Matrix mat = null;

    /**
     * -1 means unset, so getDesignW and getWidth fall back to the bitmap width; appendScale and
     * the transformed factories set it to the displayed size.
     */
    private float designW = -1F;

    private float designH = -1F;

    /**
     * Reused by getValues so repeated calls share one array.
     */
    private float[] values = null;

    private boolean isGray = false;

    private float alpha = 1f;

    boolean isRotate90 = false;

    /**
     * Accumulated bitmap-mode factor: setScaleX multiplies rather than replaces, so appendScale(2,
     * 2) twice yields 4.
     */
    private float scaleX = 1f;

    private float scaleY = 1f;

    /**
     * In GL mode this holds scale and transform code; getScaleX/Y, isRotate90, getWidth/Height and
     * toTextureRange all read it.
     */
    public Transform transform = new Transform();

    /**
     * Uses the resource entry name as the image name, which in GL mode is also the texture cache
     * key.
     */
    public static Image createFullScreenImage(Activity a, int resource_id)
            throws IOException {
        String s1 = a.getResources().getResourceEntryName(resource_id);
        InputStream inputstream = a.getResources().openRawResource(resource_id);
        return createFullScreenImage(inputstream, s1);
    }

    public static Image createFullScreenImage(Activity a, String s) {
        Object obj;
        // Resolves the name to a drawable id by reflection on R.drawable; an unknown name prints
        // the exception and yields null, a blank name yields null, and s must be non-null.
        if (!s.trim().equals("")) {
            obj = null;
            try {
                int i1 = R.drawable.class.getField(s).getInt(null);
                obj = createFullScreenImage(a, i1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ((Image) (obj));
        } else {
            return null;
        }
    }

    /**
     * 根据背景分辨率放大
     */
    public static Image createFullScreenImage(InputStream inputstream, String s)
            throws IOException {
        if (inputstream == null) {
            Log.d("createFullScreenImage", "Stream is null");
            return null;
        }
        // The first pass reads only the dimensions into options.outWidth/outHeight, without
        // decoding pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeStream(inputstream, null, options);
        Image image = null;
        try {
            // Rewinds so the full decode below starts at the first byte; a failed reset is only
            // printed and decoding continues.
            inputstream.reset();
        } catch (Exception ioEx) {
            ioEx.printStackTrace();
        }
        int i1 = World.viewWidth;
        int i = World.viewHeight;
        int j1 = options.outWidth;
        int k1 = options.outHeight;
        float f = ((float) i1 * 1.0F) / (float) j1;
        float f1 = ((float) i * 1.0F) / (float) k1;
        // Cover scale: the larger ratio makes the image fill the view on both axes. With view
        // 800x480 and image 400x300, f=2 and f1=1.6, so f2=2 and the image is shown at 800x600,
        // overflowing vertically.
        float f2 = Math.max(f, f1);
        if (gl.enable) {
            image = new Image();
            image.isFullScreen = true;
            // A cached texture with the same name is reused by taking a rect over its whole range
            // instead of decoding again.
            Texture texture1 = Texture.getTextureFromCache(s);
            if (texture1 != null) {
                image.texture = texture1.createRect(0.0F,
                        0.0F,
                        texture1.range.width(),
                        texture1.range.height());
            } else {
                options.inJustDecodeBounds = false;
                // RGB_565 has no alpha channel and uses half the memory of ARGB_8888, which suits
                // an opaque full-screen background.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                b = BitmapFactory.decodeStream(inputstream, null, options);
                image.texture = Texture.createFromBitmap(b, s);
            }
            image.isMutable = false;
            image.setName(s);
            image.imageInfo = "bg";
            // The cover scale is stored on the transform; the texture pixels keep their decoded
            // size.
            image.transform.scaleX(f2).scaleY(f2);

            try {
                inputstream.close();
            } catch (Exception ioEx) {
                ioEx.printStackTrace();
            }
        } else {
            // With CREATE_FUNC_FULL this returns false and only adds the estimated bytes to
            // World.createMemoryCount.
            boolean flag = useDrawtimeTransforms(CREATE_FUNC_FULL, i1, i, f2, f2);
            if (flag) {
                b = BitmapFactory.decodeStream(inputstream);
                if (f2 > 1.0F) {
                    image = createImage(b).appendScale(f2, f2);
                } else {
                    image = createImage(b);
                }
            } else {
                options.inJustDecodeBounds = false;
                options.inScaled = true;
                // Scales by the axis needing the larger factor; BitmapFactory resizes by
                // inTargetDensity/inDensity. For 400x300 into 800x480, f1 is not greater than f,
                // so inDensity=400 and inTargetDensity=800, and the bitmap decodes at 800x600.
                if (f1 > f) {
                    options.inDensity = options.outHeight;
                    options.inTargetDensity = i;
                } else {
                    options.inDensity = options.outWidth;
                    options.inTargetDensity = i1;
                }
                b = BitmapFactory.decodeStream(inputstream, null, options);
                // Tags the bitmap with the display density so drawing on a canvas of that density
                // does not rescale it again.
                b.setDensity(LoongActivity.instance.getResources()
                        .getDisplayMetrics().densityDpi);
                image = createImage(b);
            }

            image.imageInfo = "bg";
            try {
                inputstream.close();
            } catch (Exception ioEx) {
                ioEx.printStackTrace();
            }
        }

        return image;
    }


    public static Image createFullScreenImage(byte[] data, String s)
            throws IOException {
        // ByteArrayInputStream supports reset, so the two-pass decode rewinds to the start
        // correctly.
        InputStream inputstream = new ByteArrayInputStream(data);
        return createFullScreenImage(inputstream, s);
    }

    /**
     * GL mode shares the source texture through copy, flags it gray and names it with a _gray
     * suffix. Bitmap mode wraps the same Bitmap object in a new Image and prepares the Graphics
     * color filter, so the graying happens at draw time.
     */
    public static Image createGrayImage(Image i) {
        Image image = null;
        if (gl.enable) {
            image = i.copy();
            image.setGray(true);
            image.setName((new StringBuilder()).append(i.getName()).append("_gray")
                    .toString());
        } else {
            Bitmap bitmap1 = i.getBitmap();
            image = createImage(bitmap1);
            image.setGray(true);
            Graphics.initColorFilter();
        }
        return image;
    }

    public static Image createImage(int i, int j) {
        // Rejects non-positive sizes; the result is blank ARGB_8888 and mutable, so getGraphics
        // can draw into it.
        if (i <= 0 || j <= 0) {
            throw new IllegalArgumentException();
        }
        Image image = new Image();
        image.bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        image.isMutable = true;
        image.imageInfo = "w x h";
        return image;
    }

    public static Image createImage(Activity a, int resource_id)
            throws IOException {
        return createImage(a, resource_id, true);
    }

    @SuppressWarnings("static-access")
    public static Image createImage(Activity a, int id,
                                    BitmapFactory.Options options) throws IOException {
        // In GL mode the options are ignored and the raw resource goes through the stream decoder
        // under its entry name.
        if (gl.enable) {
            String s = a.getResources().getResourceEntryName(id);
            InputStream inputstream = a.getResources().openRawResource(id);
            return createImage(inputstream, s);
        }
        // A null options gets a fresh Options; a caller-supplied one is mutated in place.
        Object obj = options;
        if (obj == null) {
            obj = new BitmapFactory.Options();
        }
        Image image = null;
        Bitmap b = null;
        Object result = null;
        ((BitmapFactory.Options) obj).inJustDecodeBounds = true;
        BitmapFactory.decodeResource(a.getResources(),
                id,
                ((BitmapFactory.Options) (obj)));
        ((BitmapFactory.Options) obj).inJustDecodeBounds = false;

        PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // Kind 0 equals CREATE_FUNC_FULL, so this returns false and the density path below runs.
        boolean transform = useDrawtimeTransforms(0, ((BitmapFactory.Options) obj).outWidth, ((BitmapFactory.Options) obj).outHeight, p.x, p.y);
        if (transform) {
            Bitmap b2 = null;
            if (options == null) {
                b2 = BitmapFactory.decodeResource(a.getResources(), id);
            } else {
                b2 = BitmapFactory.decodeResource(a.getResources(), id, options);
            }
            if (b2 != null) {
                image = createImage(b2);
                result = image.appendScale(p.x, p.y);
            } else {
                result = null;
            }
            return ((Image) (result));
        }

        ((BitmapFactory.Options) obj).inScaled = true;
        ((BitmapFactory.Options) obj).inDensity = ((BitmapFactory.Options) obj).outWidth;
        ((BitmapFactory.Options) obj).inTargetDensity = Math.round(p.x * ((BitmapFactory.Options) obj).outWidth);

        // Density scaling resizes both axes by p.x: outWidth 200 with p.x 1.5 gives inDensity 200
        // and inTargetDensity 300, so the bitmap decodes 300 wide with its height scaled alike. A
        // failed decode returns null.
        b = BitmapFactory.decodeResource(a.getResources(), id, ((BitmapFactory.Options) obj));
        if (b != null) {
            b.setDensity(a.getResources().getDisplayMetrics().densityDpi);
            image = createImage(b);
            result = image;
        } else {
            result = null;
        }

        return ((Image) (result));
    }

    public static Image createImage(Activity a, int i, boolean flag)
            throws IOException {
        BitmapFactory.Options options = null;
        // True requests ARGB_8888; false passes null so the next overload builds default Options.
        if (flag) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        return createImage(a, i, options);
    }

    public static Image createImage(Activity a, String s) {
        return createImage(a, s, true);
    }

    public static Image createImage(Activity a, String s, boolean flag) {
        Object obj;
        if (!s.trim().equals("")) {
            obj = null;
            try {
                int i1 = R.drawable.class.getField(s).getInt(null);
                obj = createImage(a, i1, flag);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ((Image) (obj));
        } else {
            return null;
        }
    }

    /**
     * Wraps the given bitmap object as an immutable image with no name, matrix or texture.
     */
    public static Image createImage(Bitmap bitmap1) {
        Image image = new Image();
        image.bitmap = bitmap1;
        image.isMutable = false;
        return image;
    }

    public static Image createImage(InputStream inputstream, String s)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // ARGB_4444 is the bitmap-path config; the GL path switches to ARGB_8888 before decoding.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Image image = null;
        if (gl.enable) {
            if (inputstream == null) {
                // Only the GL path checks for a null stream, reporting the name as not found.
                throw new IOException((new StringBuilder()).append(s).append(" not found.").toString());
            }
            image = new Image();
            Texture texture1 = Texture.getTextureFromCache(s);
            if (texture1 != null) {
                image.texture = texture1.createRect(0.0F, 0.0F,
                        texture1.range.width(), texture1.range.height());
            } else {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap1 = BitmapFactory.decodeStream(inputstream, null, options);
                // Texture.needFreeBitmap(s) decides from the name whether the texture may free the
                // bitmap; the image keeps no bitmap reference here.
                image.texture = Texture.createFromBitmap(bitmap1, s, Texture.needFreeBitmap(s), false);
            }
            image.isMutable = false;
            image.setName(s);
            image.imageInfo = "stream";
            // The resolution scale goes on the transform so getWidth and getHeight report scaled
            // sizes.
            image.transform.scaleX(p.x).scaleY(p.y);
            try {
                inputstream.close();
            } catch (Exception ioEx) {
                ioEx.printStackTrace();
            }
        } else {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputstream, null, options);
            options.inJustDecodeBounds = false;
            // CREATE_FUNC_STREAM makes this true, adding the scaled byte estimate to
            // World.createTransCount.
            boolean flag = useDrawtimeTransforms(CREATE_FUNC_STREAM, options.outWidth, options.outHeight, p.x, p.y);
            // Rewind after the bounds pass; here a failed reset propagates as IOException.
            inputstream.reset();
            if (flag) {
                Bitmap bitmap2 = BitmapFactory.decodeStream(inputstream, null, options);
                if (bitmap2 != null) {
                    // The unscaled bitmap is kept; appendScale records p.x and p.y in a matrix and
                    // a design size for draw time.
                    image = createImage(bitmap2).appendScale(p.x, p.y);
                    image.imageInfo = "stream";
                    if (gl.enable) {
                        image.texture = Texture.createFromBitmap(bitmap2, s);
                        image.setName(s);
                    }
                } else {
                    image = null;
                }
            } else {
                options.inScaled = true;
                options.inDensity = options.outWidth;
                options.inTargetDensity = Math.round(options.outWidth * p.x);

                Bitmap bitmap3 = BitmapFactory.decodeStream(inputstream, null, options);
                bitmap3.setDensity(LoongActivity.instance.getResources()
                        .getDisplayMetrics().densityDpi);

                image = createImage(bitmap3);
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Exception ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
        return image;
    }

    @Deprecated
    public static Image createImage(String s) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap1 = BitmapFactory.decodeFile(s, options);
        Image image = null;
        if (bitmap1 != null) {
            image = new Image();
            image.bitmap = bitmap1;
            image.setName(s);
            image.isMutable = false;
        }
        return image;
    }

    /**
     * Crops the region at (j, k), l wide and i1 high, from i and applies transform code j1.
     */
    public static Image createImage(Image i, int j, int k, int l, int i1, int j1) {
        Image ii = null;
        PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
        if (gl.enable) {
            ii = new Image();
            // Converts the region from displayed pixels to texture coordinates under i's
            // transform; the returned RectF is i's shared field, so it is read straight away.
            RectF r = i.toTextureRange(j, k, l, i1);

            ii.texture = i.texture.createRect(r.left, r.top,
                    r.width(), r.height());
            // The name is the source name plus a hash of the sub-rect, so different crops of one
            // source get distinct names.
            ii.setName(i.getName() + ii.texture.getHashCode(r.left, r.top, r.width(), r.height()));
            ii.imageInfo = "create trans opengl";
            // Copies the source transform and then composes j1, so earlier scale and rotation
            // carry over.
            i.transform.copyTo(ii.transform);
            ii.transform.transform(j1);
            return ii;
        }

        // CREATE_FUNC_TRANS makes this true: the source bitmap is shared and the crop and
        // transform are recorded in a matrix for Graphics to apply at draw time.
        boolean flag = useDrawtimeTransforms(CREATE_FUNC_TRANS, l, i1, p.x, p.y);
        if (flag) {
            Matrix in1 = i.getMatrix();
            Matrix out1 = new Matrix();
            if (in1 != null) {
                out1.postConcat(in1);
            }
            // Adds the crop offset and transform j1 after the source's existing matrix.
            Graphics.appendTransform(out1, j, k, l, i1, j1);
            // For rotate-90 codes the displayed size exchanges, so a 30x50 region is reported 50
            // wide and 30 high; the XOR steps swap l and i1 without a temporary.
            if (Graphics.isRotate90(j1)) {
                // swap width and height
                int ii1 = l ^ i1;
                i1 = ii1 ^ i1;
                l = ii1 ^ i1;
            }
            ii = createImage(i.getBitmap());
            ii.setDesignH(i1);
            ii.setDesignW(l);
            ii.setMatrix(out1);
            // A 90-degree turn also exchanges the scales and toggles the rotate flag; setScaleX
            // multiplies into the fresh image's 1, so it simply takes the source value.
            if (Graphics.isRotate90(j1)) {
                ii.setScaleX(i.getScaleY());
                ii.setScaleY(i.getScaleX());
                ii.setRotate90(!i.isRotate90());
            } else {
                ii.setScaleX(i.getScaleX());
                ii.setScaleY(i.getScaleY());
                ii.setRotate90(i.isRotate90());
            }
            ii.imageInfo = "create trans";
        } else {
            Matrix in = i.getMatrix();
            Matrix out = new Matrix();
            Matrix m1 = new Matrix();
            float af1[] = new float[9];
            af1[3] = 0.0F;
            af1[2] = 0.0F;
            af1[1] = 0.0F;
            af1[0] = -1F;
            af1[4] = 1.0F;
            af1[5] = 0.0F;
            af1[6] = 0.0F;
            af1[7] = 0.0F;
            af1[8] = 1.0F;
            m1.setValues(af1);
            switch (j1) {
                case 7: // '\007'
                    out.postConcat(m1);
                    out.postRotate(90F, l / 2, i1 / 2);
                    break;

                case 5: // '\005'
                    out.setRotate(90F, l / 2, i1 / 2);
                    break;

                case 2: // '\002'
                    out.postConcat(m1);
                    break;

                case 4: // '\004'
                    out.postConcat(m1);
                    out.postRotate(270F, l / 2, i1 / 2);
                    break;

                case 1: // '\001'
                    out.postConcat(m1);
                    out.postRotate(180F, l / 2, i1 / 2);
                    break;

                case 3: // '\003'
                    out.setRotate(180F, l / 2, i1 / 2);
                    break;

                case 6: // '\006'
                    out.setRotate(270F, l / 2, i1 / 2);
                    break;

                default:
                    break;
            }
            Bitmap bitmap1 = i.getBitmap();
            int k2 = l <= bitmap1.getWidth() ? l : bitmap1.getWidth();
            int k3 = i1 <= bitmap1.getHeight() ? i1 : bitmap1.getHeight();
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, j, k, k2, k3, out,
                    true);
            ii = new Image();
            ii.bitmap = bitmap2;
            ii.isMutable = false;
            ii.imageInfo = "create trans";
            if (in != null) {
                float f = i.getScaleX();
                float f1 = i.getScaleY();
                boolean flag1 = i.isRotate90();
                boolean flag2 = i.isGray();
                if (Graphics.isRotate90(j1)) {
                    f1 = f;
                    f = i.getScaleY();
                    int j2 = l ^ i1;
                    i1 = j2 ^ i1;
                    l = j2 ^ i1;
                    if (!flag1) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }
                }
                Matrix matrix1 = new Matrix();
                matrix1.postConcat(in);
                ii.setMatrix(matrix1);
                float af2[] = new float[9];
                matrix1.getValues(af2);
                ii.designH = i1;
                ii.setDesignW(l);
                ii.setScaleX(f);
                ii.setScaleY(f1);
                ii.setRotate90(flag1);
                ii.setGray(flag2);
            }
        }
        return ii;
    }

    public static Image createImage(Image i, boolean flag) {
        Image j = null;
        // A null source returns null; the flag chooses whether the resolution scale is applied.
        if (i != null) {
            PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
            if (gl.enable) {
                // A source with no texture gets one built from its bitmap, which mutates the
                // source; an unnamed source is named by bitmap.toString() so the texture has a
                // key.
                if (i.texture == null) {
                    if (i.bitmap == null) {
                        Log.e("gl20", "public static Image createImage(Image source, boolean scale)\nsource.texture == null. bitmap == null");
                        return j;
                    }
                    if (i.getName() == null || i.getName().equals("")) {
                        i.setName(i.bitmap.toString());
                    }
                    i.texture = Texture.createFromBitmap(i.bitmap, i.getName(), false, false);
                }
                // The copy shares the texture; the scale goes only on the copy's transform.
                j = i.copy();
                if (flag) {
                    j.transform.scaleX(p.x).scaleY(p.x);
                }
                j.imageInfo = "PipAnimateSet";
            } else {
                j = createImage(i.getBitmap());
                Matrix matrix = null;
                // No matrix when p.x is 1 or the flag is false, so the result is a plain wrapper
                // of the source bitmap.
                if (p.x != 1.0F && flag) {
                    matrix = new Matrix();
                    matrix.setScale(p.x, p.x);
                }
                if (matrix != null) {
                    // CREATE_FUNC_ANIMATION makes this true, so appendScale records the scale on
                    // the wrapper instead of resizing pixels.
                    boolean flag1 = useDrawtimeTransforms(CREATE_FUNC_ANIMATION, j.getWidth(), j.getHeight(), p.x, p.y);
                    if (flag1) {
                        j.appendScale(p.x, p.y);
                        j.imageInfo = "PipAnimateSet";
                    } else {
                        Bitmap bitmap = i.getBitmap();
                        if (bitmap != null) {
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                            bitmap = bitmap1.copy(Bitmap.Config.ARGB_4444, false);
                            bitmap1.recycle();
                        }
                        j = createImage(bitmap);
                    }
                }
            }
        }

        return j;
    }

    public static Image createImage(byte data[], int offset, int length,
                                    String sourceName) {
        return createImage(data, offset, length, false, sourceName);
    }

    /**
     * Decodes an image from a range of the given byte array.
     */
    public static Image createImage(byte[] data, int offset, int length,
                                    boolean config, String sourceName) {
        Image img = null;
        // Returns null when data is null or, in bitmap mode, when decoding fails.
        if (data != null) {
            PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
            if (gl.enable) {
                img = new Image();
                // GL mode keys the cache by sourceName; a hit skips decoding and takes a rect over
                // the cached texture's range.
                Texture texture1 = Texture.getTextureFromCache(sourceName);
                if (texture1 != null) {
                    img.texture = texture1.createRect(0.0F, 0.0F, texture1.range.width(), texture1.range.height());
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_4444 stores 4 bits per channel at half the memory of ARGB_8888.
                    if (config) {
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    } else {
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    }
                    img.bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
                    img.texture = Texture.createFromBitmap(img.bitmap, sourceName, Texture.needFreeBitmap(sourceName), false);
                    // Textures whose names carry these prefixes are excluded from automatic
                    // recycling.
                    if (sourceName.startsWith("activity:") || sourceName.startsWith("pipSimple:")) {
                        img.texture.autoRecycle = false;
                    }
                }
                img.setName(sourceName);
                img.isMutable = false;
                img.imageInfo = "imageData";
                // Only p.x is tested; when it differs from 1 the transform takes p.x horizontally
                // and p.y vertically.
                if (p.x != 1.0F) {
                    img.transform.scaleX(p.x).scaleY(p.y);
                }
                return img;
            }
            Matrix matrix = null;
            // Bitmap mode bakes the scale into pixels, using p.x on both axes.
            if (p.x != 1.0F) {
                Matrix matrix2 = new Matrix();
                matrix2.setScale(p.x, p.x);
                matrix = matrix2;
            }
            Bitmap bitmap1;
            if (config) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap1 = BitmapFactory.decodeByteArray(data, offset, length, options);
            } else {
                bitmap1 = BitmapFactory.decodeByteArray(data, offset, length);
            }
            if (bitmap1 != null) {
                img = new Image();
                if (matrix != null) {
                    // Builds a resized copy and recycles the original at once: with p.x 2, a 50x20
                    // decode becomes 100x40.
                    Bitmap bitmap3 = Bitmap.createBitmap(bitmap1, 0, 0,
                            bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                    bitmap1.recycle();
                    img.bitmap = bitmap3;
                } else {
                    img.bitmap = bitmap1;
                }
                img.isMutable = false;
            }
        }

        return img;
    }

    public static Image createRGBImage(int argb[], int j, int k, boolean flag,
                                       String sourceName) {
        // Builds an ARGB_8888 bitmap from packed ARGB ints, j wide and k high; in GL mode it also
        // uploads a texture named sourceName. The image stays immutable.
        Bitmap bitmap = Bitmap.createBitmap(argb, j, k, Bitmap.Config.ARGB_8888);
        Image img = null;
        if (bitmap != null) {
            img = new Image();
            img.bitmap = bitmap;
            img.imageInfo = "rgb";
            if (gl.enable) {
                img.setName(sourceName);
                img.texture = Texture.createFromBitmap(bitmap, sourceName, false, false);
            }
        }
        return img;
    }

    @Deprecated
    public static Image createRotateImage(String sourceName, Image source,
                                          int rotate) {
        // Bakes the source matrix and a rotation about the origin into a new bitmap; createBitmap
        // sizes the result to the transformed bounds.
        Matrix matrix = new Matrix();
        Matrix source_matrix = source.getMatrix();
        if (source_matrix != null) {
            matrix.postConcat(source_matrix);
        }
        matrix.postRotate(rotate);
        return createImage(Bitmap.createBitmap(source.bitmap, 0, 0,
                source.bitmap.getWidth(), source.bitmap.getHeight(), matrix,
                true));
    }

    public static Image createTransImage(Image i, int j) {
        // Applies transform j to the whole image, using its reported width and height as the
        // region.
        return createImage(i, 0, 0, i.getWidth(), i.getHeight(), j);
    }

    public static Bitmap decodeBitmapFromResourceByDensity(Resources res,
                                                           int resId, int width, int height) {
        // Decodes a resource scaled to cover width by height using the larger ratio. A 300x200
        // resource for 600x600 gives ih=3 and iw=2, so inDensity=200 and inTargetDensity=600, and
        // the result is 900x600.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int currentDenisty = res.getDisplayMetrics().densityDpi;
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        options.inDensity = currentDenisty;
        float ih = height * 1.0F / options.outHeight;
        float iw = width * 1.0F / options.outWidth;
        if (ih > iw) {
            options.inDensity = options.outHeight;
            options.inTargetDensity = height;
        } else {
            options.inDensity = options.outWidth;
            options.inTargetDensity = width;
        }
        Bitmap b = BitmapFactory.decodeResource(res, resId, options);

        b.setDensity(LoongActivity.instance.getResources()
                .getDisplayMetrics().densityDpi);

        Log.d("bitmap", "rw=" + b.getWidth() + " rh=" + b.getHeight()
                + " outDensity=" + b.getDensity());

        return b;
    }

    public static Bitmap decodeBitmapFromResourceByDensity(InputStream inputstream,
                                                           int width, int height) {
        // Uses the same cover scaling as the resource version, reading the stream twice; a failed
        // reset is only printed, and the stream is closed before returning.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputstream, null, options);
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        float ih = height * 1.0F / options.outHeight;
        float iw = width * 1.0F / options.outWidth;
        if (ih > iw) {
            options.inDensity = options.outHeight;
            options.inTargetDensity = height;
        } else {
            options.inDensity = options.outWidth;
            options.inTargetDensity = width;
        }

        try {
            inputstream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap b = BitmapFactory.decodeStream(inputstream, null, options);

        b.setDensity(LoongActivity.instance.getResources()
                .getDisplayMetrics().densityDpi);

        Log.d("bitmap", "rw=" + b.getWidth() + " rh=" + b.getHeight()
                + " outDensity=" + b.getDensity());
        try {
            inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    private void setRotate90(boolean rotate90) {
        this.isRotate90 = rotate90;
    }

    private void setScaleX(float x) {
        // Multiplies into the current factor, so successive calls accumulate.
        this.scaleX *= x;
    }

    private void setScaleY(float y) {
        this.scaleY *= y;
    }

    /**
     * Every kind except CREATE_FUNC_FULL is transformed at draw time; the
     * estimated memory is added to the matching counter in World.
     */
    public static boolean useDrawtimeTransforms(int kind, int width, int height, float xs, float ys) {
        // The estimate is width × height × both scales × 4 bytes per pixel: 100x50 at scale 2 adds
        // 100·2·50·2·4 = 80000.
        boolean transform = true;
        if (kind == CREATE_FUNC_FULL) {
            transform = false;
        }
        if (transform) {
            World.createTransCount += width * xs * height * ys * 4f;
        } else {
            World.createMemoryCount += width * xs * height * ys * 4f;
        }
        return transform;
    }

    public Image alpha(byte alphaValue) {
        return alpha(alphaValue, "");
    }

    public Image alpha(byte i, String s) {
        Image image = null;
        // GL mode returns a copy whose alpha is the byte read unsigned, so (byte)0x80 gives
        // 128/255 ≈ 0.50, and the pixels are untouched; bitmap mode rewrites every pixel into a
        // new image.
        if (gl.enable) {
            image = copy();
            image.alpha = (i & 0xFF) / 255f;
        } else {
            int[] temp = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(temp, 0, bitmap.getWidth(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight());
            for (int j = 0; j < temp.length; j++) {

                // Fully opaque pixels take the requested alpha; a partly transparent pixel with
                // alpha a becomes 2a−255 clamped at 0, so 200 becomes 145 and anything up to 127
                // becomes fully transparent.
                int alpha = (temp[j] >> 24) & 0xFF;
                if (alpha == 0xFF) {
                    alpha = i & 0xFF;
                } else {

                    alpha -= 255 - alpha;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
                // Keeps RGB and replaces the top byte with the new alpha.
                temp[j] &= 0x00FFFFFF;
                temp[j] |= (alpha << 24) & 0xFF000000;
            }
            // The result is a new image with an empty name; this image is unchanged.
            image = createRGBImage(temp, bitmap.getWidth(),
                    bitmap.getHeight(), true, "");
        }
        return image;
    }

    public Image appendScale(float x, float y) {
        // Later calls extend the matrix through Graphics.appendScale using the current design
        // size, then multiply the design size and scales again.
        if (mat != null) {
            Graphics.appendScale(mat, 0, 0, designW, designH, x, y);
            designW *= x;
            designH *= y;
            setScaleX(x);
            setScaleY(y);
        } else {
            // The first call starts a scale matrix from the bitmap size and needs a non-null
            // bitmap: a 100x40 bitmap with (1.5, 1.5) gets design size 150x60 and scale 1.5.
            mat = new Matrix();
            mat.postScale(x, y);
            designW = bitmap.getWidth() * x;
            designH = bitmap.getHeight() * y;
            setScaleX(x);
            setScaleY(y);
        }
        return this;
    }

    public Image copy() {
        Image image = new Image();
        copy(image);
        return image;
    }

    public void copy(Image image) {
        // Shares the texture and bitmap references and takes transform.copy(); mat and isMutable
        // are not carried over, so a new Image keeps null and false.
        image.texture = texture;
        image.transform = transform.copy();
        image.imageInfo = imageInfo;
        image.isGray = isGray;
        image.isRotate90 = isRotate90;
        image.name = name;
        image.scaleX = scaleX;
        image.scaleY = scaleY;
        image.designH = designH;
        image.designW = designW;
        image.bitmap = bitmap;
        image.alpha = alpha;
    }

    public void copyAttributesFrom(ImageWapper image) {
        if (name == null) {
            name = "";
        }
        // The matrix is cloned into a new Matrix so later edits on either side stay separate; the
        // scales multiply into this image's current ones.
        Matrix source = image.getMatrix();
        if (source != null) {
            mat = new Matrix();
            mat.postConcat(source);
        }
        designH = image.getDesignH();
        designW = image.getDesignW();
        isGray = image.isGray();
        setScaleX(image.getScaleX());
        setScaleY(image.getScaleY());
        setRotate90(image.isRotate90());
    }

    @Override
    protected void finalize() throws Throwable {
        // When collected, a named image asks ImageManager to release that name; unnamed images
        // release nothing.
        super.finalize();
        if (name != null) {
            ImageManager.releaseImage1(name);
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getDesignH() {
        // -1 means unset: falls back to the bitmap height, or returns -1 when there is no bitmap.
        return designH == -1 ? bitmap != null ? bitmap.getHeight() : designH
                : designH;
    }

    public float getDesignW() {
        return designW == -1 ? bitmap != null ? bitmap.getWidth() : designW
                : designW;
    }

    public Graphics getGraphics() {
        // Immutable images return null; a mutable one gets a Graphics over its bitmap, set to
        // white with the default font and flagged as drawing into an image.
        Graphics graphics = null;
        if (isMutable) {
            graphics = new Graphics(bitmap);
            graphics.setColor(0xFFFFFFFF);
            graphics.setFont(Font.getDefaultFont());
            graphics.isImageGraphics = true;
        }
        return graphics;
    }

    public int getHeight() {
        int i = 1;
        if (gl.enable) {
            // With neither texture nor bitmap, restoreImage rebuilds only the bitmap from the
            // name, so the texture is still null and this call logs and returns 1; later calls use
            // the restored bitmap.
            if (texture == null && bitmap == null) {
                restoreImage();
                if (texture == null) {
                    Log.e("gl20", name + " texture  = " + texture + " bitmap=" + bitmap);
                    return i;
                }
            }
            if (texture != null) {
                // Height is the range height times the vertical scale, or the range width when
                // rotated 90: a 64x32 range at scale 2 gives 64 unrotated and 128 rotated.
                return transform.isRotate90() ? (int) (texture.range.width() * transform.getScaleV()) : (int) (texture.range.height() * transform.getScaleV());
            }
            if (bitmap != null) {
                return transform.isRotate90() ? (int) (bitmap.getWidth() * transform.getScaleV()) : (int) (bitmap.getHeight() * transform.getScaleV());
            }
        }
        // Bitmap mode prefers the design height set by scaling or transforms; a recycled bitmap
        // logs and yields 1.
        if (designH != -1) {
            i = (int) designH;
        } else {
            if (bitmap != null && bitmap.isRecycled()) {
                Log.e("System.err", name + " had been recycled.");
                return i;
            }
            i = bitmap.getHeight();
        }
        return i;
    }

    public Matrix getMatrix() {
        return mat;
    }

    public String getName() {
        return name;
    }

    public void getRGB(int[] ai, int i, int j, int k, int l, int i1, int j1) {
    }

    public float getScaleX() {
        // GL mode reads the transform's horizontal scale; bitmap mode reads the accumulated field.
        return gl.enable ? transform.getScaleH() : scaleX;
    }

    public float getScaleY() {
        return gl.enable ? transform.getScaleV() : scaleY;
    }

    public Texture getTexture() {
        return texture;
    }

    public float[] getValues(Matrix matrix) {
        // Fills and returns one shared array, so the caller must read it before the next call.
        if (values == null) {
            values = new float[9];
        }
        matrix.getValues(values);
        return values;
    }

    public int getWidth() {
        int i = 1;
        // Mirrors getHeight, using the horizontal scale and the other axis of the range.
        if (gl.enable) {
            if (texture == null && bitmap == null) {
                restoreImage();
                if (texture == null) {
                    Log.e("gl20", name + " texture  = " + texture + " bitmap=" + bitmap);
                    return i;
                }
            }
            if (texture != null) {
                return transform.isRotate90() ? (int) (texture.range.height() * transform.getScaleH()) : (int) (texture.range.width() * transform.getScaleH());
            }
            if (bitmap != null) {
                return transform.isRotate90() ? (int) (bitmap.getHeight() * transform.getScaleH()) : (int) (bitmap.getWidth() * transform.getScaleH());
            }
        }
        if (designW != -1) {
            i = (int) designW;
        } else {
            if (bitmap != null && bitmap.isRecycled()) {
                Log.e("System.err", name + " had been recycled.");
                return i;
            }
            i = bitmap.getWidth();
        }
        return i;
    }

    public boolean isGray() {
        return isGray;
    }

    public boolean isMutable() {
        return isMutable;
    }

    public boolean isRotate90() {
        return gl.enable ? (transform.isRotate90()) : isRotate90;
    }

    public void release() {
        // Drops only this image's bitmap reference under the image's lock; the bitmap is not
        // recycled and any texture is kept.
        synchronized (this) {
            bitmap = null;
        }
        return;
    }

    public void restoreImage() {
        // Rebuilds the bitmap from the name through Texture.createBitmap; the texture is left as
        // is.
        bitmap = Texture.createBitmap(name);
        Log.w("gl20", "restored by image.");
    }

    public void setAlpha(int i) {
        // Maps 0..255 to 0..1, so 128 gives about 0.50; values outside that range are not clamped.
        alpha = i * 1.0F / 255F;
    }

    public void setDesignH(float f) {
        designH = f;
    }

    public void setDesignW(float f) {
        designW = f;
    }

    public void setGray(boolean flag) {
        isGray = flag;
    }

    public void setMatrix(Matrix matrix) {
        // Stores the caller's matrix itself, so the caller's later edits change this image.
        mat = matrix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void swapScale() {
        // Exchanges the bitmap-mode scale fields and toggles the rotate flag; the GL transform is
        // left as is.
        float f = scaleX;
        scaleX = scaleY;
        scaleY = f;
        isRotate90 = !isRotate90;
    }

    public RectF toTextureRange(float x, float y, float w, float h) {
        // Starts from the full texture range, divides position and size by the transform's scales,
        // then measures from the edge that the transform code puts at the displayed origin. The
        // result is the shared field r, overwritten by the next call; unknown codes return the
        // full range.
        if (r == null) {
            r = new RectF();
        }
        r.left = texture.range.left;
        r.top = texture.range.top;
        r.right = texture.range.right;
        r.bottom = texture.range.bottom;
        RectF r1 = r;

        float xs = transform.getScaleH();
        float ys = transform.getScaleV();
        x = x / xs;
        y = y / ys;
        w = w / xs;
        h = h / ys;
        switch (transform.getTransform()) {
            default:
                break;

            // Code 0 measures from the top left: range (0,0,128,64) at scale 2 with region x=20
            // y=10 w=40 h=20 becomes x=10 y=5 w=20 h=10, giving (10,5,30,15).
            case 0: // '\0'
                r1.top += y;
                r1.left += x;
                r1.right = r1.left + w;
                r1.bottom = r1.top + h;
                break;

            // Code 2 measures x from the right edge: the same input gives right 118, left 98, top
            // 5, bottom 15.
            case 2: // '\002'
                r1.right -= x;
                r1.top += y;
                r1.left = r1.right - w;
                r1.bottom = r1.top + h;
                break;

            // Code 1 measures y from the bottom edge; code 3 measures both from the far edges.
            case 1: // '\001'
                r1.left += x;
                r1.bottom -= y;
                r1.right = r1.left + w;
                r1.top = r1.bottom - h;
                break;

            case 3: // '\003'
                r1.right -= x;
                r1.bottom -= y;
                r1.left = r1.right - w;
                r1.top = r1.bottom - h;
                break;

            // Codes 4 to 7 exchange axes: displayed x runs along texture y, and the displayed
            // width becomes the texture height.
            case 4: // '\004'
                r1.top += x;
                r1.left += y;
                r1.bottom = r1.top + w;
                r1.right = r1.left + h;
                break;

            case 5: // '\005'
                r1.bottom -= x;
                r1.left += y;
                r1.top = r1.bottom - w;
                r1.right = r1.left + h;
                break;

            case 6: // '\006'
                r1.top += x;
                r1.right -= y;
                r1.bottom = r1.top + w;
                r1.left = r1.right - h;
                break;

            case 7: // '\007'
                r1.bottom -= x;
                r1.right -= y;
                r1.top = r1.bottom - w;
                r1.left = r1.right - h;
                break;
        }
        return r;
    }
}
