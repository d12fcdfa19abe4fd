/*
 * Wraps OpenGL ES 2.0 textures that are drawn as textured quads: whole images, sub-rectangle clips
 * of an image, rendered text, single-colour pixels and offscreen framebuffers. Bitmaps are loaded
 * from prefixed resource names and uploaded with GLUtils. Each texture gets a quad centred at the
 * origin, held in a vertex buffer object or, when canUseVBO returns false, in client-side float
 * buffers. Two static caches share textures, one keyed by resource name and one by text
 * parameters, and each image keeps its own map of clips. genTex and genRect only create GL objects
 * on a thread whose name contains GLThread; otherwise handles stay zero and draw rebuilds them
 * later through restore, while recycle deletes textures that have gone undrawn for too long.
 */
package com.gl;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_DEPTH_ATTACHMENT;
import static android.opengl.GLES20.GL_DEPTH_COMPONENT16;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_FRAMEBUFFER_COMPLETE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_RENDERBUFFER;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.item.GameItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Scale9Image;

@SuppressLint("NewApi") public class Texture {

    private static boolean logCreate;
    public static int createCount;
    public static int deleteCount;

    /**
     * An image is deleted on the recycle pass where its idle-pass count reaches exactly this
     * value; MAX_NOP_COUNT_STR is the same limit for text textures.
     */
    public static final long MAX_NOP_COUNT = 300;
    public static final long MAX_NOP_COUNT_STR = 300;
    /**
     * Candidate power-of-two sizes for findFloorPOT, filled on first use.
     */
    private static int[] stdlens;
    /**
     * Z value given to every quad vertex this class builds.
     */
    public static float zcoord = 10;
    /**
     * GL handles: one texture name for most types, while an FBO stores texture, depth renderbuffer
     * and framebuffer at indices 0, 1 and 2. A clip holds a copy of its parent's array, so its
     * index 0 is the shared texture.
     */
    public int[] textureID;
    /**
     * Pixel rectangle this texture covers within its root image; for a whole image it spans
     * 0..width and 0..height.
     */
    public RectF range;
    public String resName;
    /**
     * Pixel size of the whole uploaded image. For clips this is the parent's size, and it is the
     * divisor for texture coordinates.
     */
    public int width;
    public int height;
    /**
     * Root image that a clip samples from; null for textures that own their GL texture. genRect
     * walks up the chain, so this is never another clip.
     */
    public Texture parent;
    /**
     * Draws counted since the last restore. Clips add to their parent's count, so a clip that is
     * in use keeps its parent from being recycled.
     */
    private volatile long drawCount;
    /**
     * Value of drawCount seen on the previous recycle pass. It starts at -1, so the first pass
     * never counts as idle.
     */
    private volatile long lastDrawCount;
    /**
     * Recycle passes with no new draws. It is not reset when drawing resumes, only by restore.
     */
    private volatile int nopCount;
    /**
     * When false, recycle never deletes this texture for being idle; canBeRemove still deletes it
     * from the image cache.
     */
    public boolean autoRecycle;
    public boolean freeBitmap; // default true, 若图片不会被程序再次使用，则会回收图片，否则保留。
    public Bitmap bitmap;
    /**
     * Set once the GL objects are gone or were never made; draw and restore use it to decide on a
     * rebuild.
     */
    private boolean hasDelete;
    public boolean inUsing; // 正在使用中，不允许进行删除。
    public Paint paint;
    public Scale9Image scale9;
    public StringFlying stringFlying;
    public LuckyBoxItem luckyBox;
    /**
     * Selects the rebuild path in restore and the cache that clear removes the entry from.
     */
    public Type type;
    /**
     * Index order for the quad drawn as a triangle strip (top-left, top-right, bottom-left,
     * bottom-right), which forms the triangles (0,1,2) and (1,2,3).
     */
    private static byte[] indeces = { 0, 1, 2, 3 };
    /**
     * Single element buffer holding indeces, shared by every texture and created once by initIBO.
     */
    private static int[] indexBuffer = new int[1];
    private static boolean hasInitIBO = false;
    /**
     * Handle of this texture's vertex buffer. The array itself also serves as the lock around
     * creating and deleting that buffer.
     */
    private int[] vertexBuffer;
    /**
     * Client-side positions, with texData holding the texture coordinates, used instead of a
     * vertex buffer when canUseVBO returns false.
     */
    private FloatBuffer vertexData;
    /**
     * Asks the next recycle pass to delete this cached image at once, ignoring the idle count.
     */
    public boolean canBeRemove;
    private FloatBuffer texData;
    public static final String GLThreadName = "GLThread";

    /**
     * Cache of images and colour pixels by resource name. Clips live in each image's rect2Texture,
     * and text textures live in str2Tex.
     */
    private static volatile Map<String, Texture> resName2Texture;
    /**
     * Clips cut from this image, keyed by getHashCode of their rectangle; delete removes them
     * together with the image.
     */
    private volatile Map<Integer, Texture> rect2Texture;
    /**
     * Text textures, keyed by the key built in createText, or by restoreText's own key after a
     * rebuild.
     */
    private static volatile Map<String, Texture> str2Tex;

    /**
     * Texture name last bound through bind; draw compares against it to skip repeated binds. It
     * starts at -1, so the first draw always binds.
     */
    public volatile static int currTextureID = -1;
    /**
     * Shader most recently chosen by draw.
     */
    public static Shader currShader = null;

    /**
     * Text settings stored by createText, so restoreText can redraw the same bitmap after the GL
     * texture is lost.
     */
    public int bgc;
    public int fgc;
    public int dw;
    public int lineSpace;
    public boolean is3d;
    public int level3d;
    /**
     * For FBO textures, copies of textureID[1] and textureID[2].
     */
    public int depthRenderbuffer;
    public int frameBuffer;
    Transform transtmp = new Transform();

    static boolean logText = false;
    static {
        logCreate = true;

        createCount = 0;
        deleteCount = 0;
        // The caches are created when the class loads, before any factory method can lock on them.
        resName2Texture = new HashMap<String, Texture>();
        str2Tex = new HashMap<String, Texture>();
    }

    public enum Type {
        Picture, Rect, Text, FBO, Color,
    }

    /**
     * Private: instances come only from the static factories and createRect. A new texture has no
     * GL objects until genTex, genRect or createForFBO fills them in.
     */
    private Texture() {
        textureID = new int[1];
        this.range = new RectF();
        this.resName = "";
        this.parent = null;
        this.drawCount = 0;
        this.lastDrawCount = -1;
        this.nopCount = 0;
        this.autoRecycle = true;
        this.freeBitmap = true;
        this.bitmap = null;
        this.hasDelete = false;
        this.inUsing = false;
        this.paint = null;
        this.scale9 = null;
        this.stringFlying = null;
        this.luckyBox = null;

        this.type = Type.Picture;
        vertexBuffer = new int[1];
        vertexData = null;
        canBeRemove = false;

        texData = null;
        rect2Texture = new HashMap<Integer, Texture>();
    }

    /**
     * Regenerates a bitmap for restorePicture. Some names were drawn in code rather than loaded:
     * those with a scale9:, flyingString: or boxitem_image_ prefix, and the path-point circle
     * name. These are rebuilt from the object stored on the texture. Any other name goes to
     * createBitmap(String). The result is null when the needed object is missing or resName is
     * null.
     */
    public static Bitmap createBitmap(Texture tex) {
        Bitmap tmp = null;
        if (tex.resName != null) {
            if (tex.resName.startsWith("scale9:")) {
                if (tex.scale9 != null) {
                    tmp = tex.scale9.createBitmap();
                } else {
                    Log.w("gl20", "scale9 cannot be restored");
                }
            } else if (tex.resName.startsWith("flyingString:")) {
                if (tex.stringFlying != null) {
                    tmp = tex.stringFlying.createBitmap();
                } else {
                    Log.w("gl20", "scale9 cannot be restored");
                }
            } else if (tex.resName.equals("StageFunction PathPointCircle")) {
                int width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
                // The circle is 10 pixels, scaled for the screen resolution.
                tmp = StageFunction.createPathPointCircleBitmap(width, width - 1, Paint.Style.FILL);
            } else if (tex.resName.startsWith("boxitem_image_")) {
                if (tex.luckyBox != null) {
                    // The stored item image is discarded before one is requested; the bitmap of
                    // the returned image becomes the texture source.
                    tex.luckyBox.itemImage = null;
                    tmp = tex.luckyBox.getItemImage().bitmap;
                }
            } else {
                tmp = createBitmap(tex.resName);
            }
        } else {
            Log.e("gl20", "Texture.createBitmap(Texture) resName == null.");
        }
        return tmp;
    }

    /**
     * Loads a bitmap by name. A name with a colon is split into prefix and key. The world:,
     * battle:, portraitResource: and pipSimple: prefixes read bytes from their stores, while
     * activity:, cannot_restore:, pkgCache:, pipFullbuffer:, pipMake: and unknown prefixes open
     * nothing. A plain name is looked up as a drawable resource, then as an asset, then through
     * World.findResource. Any stream found is decoded and closed; otherwise the result is null, as
     * it is for the empty string.
     */
    public static Bitmap createBitmap(String resName) {
        Bitmap tmp = null;
        Context xt = LoongActivity.instance;
        Resources res = xt.getResources();
        InputStream is = null;
        // Only the first colon splits, so "world:a:b" looks up "a:b".
        int index = resName.indexOf(':');
        if (index != -1) {
            String name = resName.substring(index + 1);
            if (resName.startsWith("world:")) {
                byte[] data = World.findResource(name, false);
                if (data != null) {
                    is = new ByteArrayInputStream(data);
                }
            } else if (resName.startsWith("activity:")) {

            } else if (resName.startsWith("battle:")) {
                byte[] data = GameFunction.getBattle().findImage(name);
                if (data != null) {
                    is = new ByteArrayInputStream(data);
                }

            } else if (resName.startsWith("cannot_restore:")) {

            } else if (resName.startsWith("pkgCache:")) {

            } else if (resName.startsWith("portraitResource:")) {
                try {
                    byte[] data;
                    data = ImageManager.portraitResource.getResourceData(name);
                    if (data != null) {
                        is = new ByteArrayInputStream(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resName.startsWith("pipSimple:")) {
                // The key must be a decimal integer; otherwise parseInt throws
                // NumberFormatException, which the IOException handler below does not catch.
                int index2 = Integer.parseInt(name);
                try {
                    // Icons are tried first, then general images under the same key, and finally
                    // the icon stored under key 65 if nothing or an empty array came back.
                    byte[] data = GameItem.itemIcon.getResourceData(String.valueOf(index2));
                    if (data == null) {
                        data = ImageManager.imageResource.getResourceData(name);
                    }
                    if (data == null || data.length == 0) {
                        data = GameItem.itemIcon.getResourceData(String.valueOf(65));
                    }
                    // With no data even from the fallback, the method returns null at once.
                    if (data == null) {
                        return tmp;
                    }
                    is = new ByteArrayInputStream(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resName.startsWith("pipFullbuffer:")) {

            } else if (resName.startsWith("pipMake:")) {

            }
        } else {
            if ("".equals(resName)) {
            } else {
                // getIdentifier returns 0 when no drawable of that name exists, which skips
                // straight to the asset lookup.
                int id = res.getIdentifier(resName, "drawable", xt.getPackageName());
                if (id != 0) {
                    try {
                        is = res.openRawResource(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        is = null;
                    }
                }
                if (is == null) {
                    try {
                        is = res.getAssets().open(resName);
                    } catch (IOException e) {
                        if (logCreate) {
                            Log.d("gl20", "not in assets " + resName);
                        }
                    }
                }
                if (is == null) {
                    byte[] data = World.findResource(resName, false);
                    if (data != null) {
                        is = new ByteArrayInputStream(data);
                    }
                }
            }
        }
        if (is != null) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Decoding to 32-bit ARGB gives genTex a bitmap with an alpha channel to upload.
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;

            tmp = BitmapFactory.decodeStream(is, null, op);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    /**
     * Returns a shared 1x1 texture of the given ARGB colour, cached as "colorRect" plus the signed
     * decimal int; opaque red 0xFFFF0000 gives "colorRect-65536". autoRecycle is turned off, so
     * idle recycle passes do not delete it.
     */
    public static Texture createColorRect(int color) {
        String resName = "colorRect" + color;
        synchronized (resName2Texture) {
            if (resName2Texture.containsKey(resName)) {
                return resName2Texture.get(resName);
            }
        }
        Bitmap pixel = Bitmap.createBitmap(new int[] { color }, 1, 1, Bitmap.Config.ARGB_8888);
        Texture colorRect = Texture.createFromBitmap(pixel, resName);
        colorRect.type = Type.Color;
        colorRect.autoRecycle = false;
        synchronized (resName2Texture) {
            resName2Texture.put(resName, colorRect);
        }
        return colorRect;
    }

    public static Texture createColorRect(int alpha, int r, int g, int b) {
        return createColorRect(Color.argb(alpha, r, g, b));
    }

    /**
     * Copies the floats into a direct buffer in native byte order at 4 bytes per float, rewound to
     * position 0 so GL reads from the start.
     */
    public static FloatBuffer createFloatBuffer(float[] data) {
        ByteBuffer bbuffer = ByteBuffer.allocateDirect(data.length * 4);
        bbuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bbuffer.asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }

    /**
     * Builds an offscreen render target of the given size: an RGBA colour texture with no initial
     * pixels, a 16-bit depth renderbuffer, and a framebuffer with both attached. The framebuffer
     * stays bound on return. The result is null when glCheckFramebufferStatus does not report the
     * framebuffer as complete.
     */
    public static Texture createForFBO(int width, int height) {
        Texture texture = new Texture();
        texture.type = Type.FBO;
        // Three slots (texture, renderbuffer, framebuffer), which delete frees by their offsets 0,
        // 1 and 2.
        texture.textureID = new int[3];
        gl.glGenTextures(1, texture.textureID, 0);
        gl.glBindTexture(GL_TEXTURE_2D, texture.textureID[0]);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        gl.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        gl.glBindTexture(GL_TEXTURE_2D, 0);

        gl.glGenRenderbuffers(1, texture.textureID, 1);// 产生一个renderbuffer的id
        gl.glBindRenderbuffer(GL_RENDERBUFFER, texture.textureID[1]);// 绑定该renderbuffer
        texture.depthRenderbuffer = texture.textureID[1];
        gl.glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);// 此为深度缓冲区
        gl.glBindRenderbuffer(GL_RENDERBUFFER, 0); // 返回默认

        // 生成帧缓冲对象和管理纹理对象
        gl.glGenFramebuffers(1, texture.textureID, 2);
        gl.glBindFramebuffer(GL_FRAMEBUFFER, texture.textureID[2]);// 绑定该FBO

        texture.frameBuffer = texture.textureID[2];

        gl.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture.textureID[0], 0);
        gl.glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, texture.depthRenderbuffer);

        // Each vertex is x, y, z, u, v; the positive-y edge takes v=1, and the quad is centred at
        // the origin at the framebuffer's pixel size.
        texture.createVBO(new float[] {
                -width / 2f, height / 2f, Texture.zcoord, 0.0f, 1.0f,
                width / 2f, height / 2f, Texture.zcoord, 1.0f, 1.0f,
                -width / 2f, -height / 2f, Texture.zcoord, 0.0f, 0.0f,
                width / 2f, -height / 2f, Texture.zcoord, 1.0f, 0.0f
        });

        texture.range.top = 0;
        texture.range.left = 0;
        texture.range.right = width;
        texture.range.bottom = height;

        // Checked while the new framebuffer is still bound, since the status query reads the
        // current binding.
        if (GLES20.glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            texture = null;
        } else if (logCreate) {
            Log.d("gl20", "create fbo" + "fbo");
        }
        return texture;

    }

    /**
     * Uses freeBitmap true, so the bitmap is recycled after upload and reloaded from resName if
     * the texture must be rebuilt.
     */
    public static Texture createFromBitmap(Bitmap bitmap, String resName) {
        return createFromBitmap(bitmap, resName, true, false);
    }

    /**
     * Uploads a bitmap as a Picture texture. For non-text names the resName cache is checked
     * first. A hit returns the cached texture and recycles the passed bitmap if freeBitmap is set,
     * so the caller must not use that bitmap afterwards. A null or already recycled bitmap gives
     * null. Text textures bypass this cache, because createText keeps its own.
     */
    public static Texture createFromBitmap(Bitmap bitmap, String resName, boolean freeBitmap, boolean isText) {
        Texture texture = null;
        if (!isText) {
            synchronized (resName2Texture) {
                texture = resName2Texture.get(resName);
                if (texture != null) {
                    if (freeBitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    return texture;
                }
            }
        }

        // An empty name forces freeBitmap on, so the bitmap is recycled once it is uploaded.
        if ("".equals(resName) && !isText) {
            freeBitmap = true;
            Log.w("gl20", "picture name is \"\"" + resName);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            if (logCreate) {
                if (isText) {
                    if (logText) {
                        Log.d("gl20", "create text " + resName);
                    }
                } else {
                    Log.d("gl20", "create picture " + resName);
                }
            }
            texture = new Texture();
            texture.genTex(resName, Type.Picture, freeBitmap, bitmap);
            if (!isText) {
                synchronized (resName2Texture) {
                    resName2Texture.put(resName, texture);
                }
            }
        }
        return texture;
    }

    /**
     * Resolves the resource id to its entry name, so the same image loaded by id or by name shares
     * one cache entry.
     */
    public static Texture createPicture(int resId) {
        Resources res = LoongActivity.instance.getResources();
        String resName = res.getResourceEntryName(resId);
        return Texture.createPicture(resName);
    }

    /**
     * Returns the cached texture for resName, or loads and uploads it; null when no source yields
     * a bitmap.
     */
    public static Texture createPicture(String resName) {
        Texture texture = null;
        synchronized (resName2Texture) {
            texture = resName2Texture.get(resName);
            if (texture != null) {
                return texture;
            }
        }
        Bitmap tmp = Texture.createBitmap(resName);
        texture = Texture.createFromBitmap(tmp, resName);
        synchronized (resName2Texture) {
            if (!"".equals(resName)) {
                resName2Texture.put(resName, texture);
            }
        }
        return texture;
    }

    /**
     * Plain text in the paint's colour, with no wrap width, no extra line spacing and no outline.
     */
    public static Texture createText(String t, Paint paint) {
        return createText(t, paint, -1, 0, false, 0, paint.getColor(), 0);
    }

    /**
     * @param dw 换行宽度。
     */
    public static Texture createText(String text, Paint paint, int dw, int lineSpace, boolean is3d, int level3d, int fgc, int bgc) {
        // Null text becomes the empty string and a null paint becomes a default Paint, so the
        // cache key and the bitmap can still be built.
        if (text == null) {
            text = "";
        }
        if (paint == null) {
            paint = new Paint();
        }
        // Cache key: the text followed by a XOR of its hash, integer text size, wrap width, line
        // spacing, 3D flag, outline level and both colours. For "A" (hash 65) at size 20, dw -1,
        // fgc 0xFF000000 and the rest 0: 65^20=85, 85^-1=-86, and -86^0xFF000000=16777130, giving
        // "A16777130".
        String resName = text + (text.hashCode() ^ (int) paint.getTextSize() ^ dw ^ lineSpace ^ (is3d ? 1 : 0) ^ level3d ^ fgc ^ bgc);

        Texture texture = null;
        synchronized (str2Tex) {
            texture = str2Tex.get(resName);
            if (texture != null) {
                return texture;
            }
        }

        // On a thread other than the GL thread, genTex keeps this bitmap, and restoreText later
        // uploads that same bitmap.
        Bitmap bitmap = createTextBitmap(text, paint, dw, lineSpace, is3d, level3d, fgc, bgc);

        // Passing isText true keeps this texture out of resName2Texture; its resName becomes the
        // text plus the bitmap's toString.
        texture = Texture.createFromBitmap(bitmap, text + bitmap.toString(), true, true);

        // createFromBitmap set the type to Picture; Text routes restore to restoreText. The paint
        // is copied, so later changes made by the caller do not alter a rebuild.
        texture.type = Type.Text;
        texture.paint = new Paint(paint);
        texture.dw = dw;
        texture.lineSpace = lineSpace;
        texture.is3d = is3d;
        texture.level3d = level3d;
        texture.fgc = fgc;
        texture.bgc = bgc;
        synchronized (str2Tex) {
            str2Tex.put(resName, texture);
        }
        return texture;
    }

    /**
     * Renders text into a new ARGB bitmap, one row per line from splitIntoLines. The width is the
     * wrap width plus 2, or the widest line when dw is -1. Each row advances by metrics plus
     * lineSpace: with text size 20, a descent rounding to 5 and lineSpace 4, metrics is 23 and two
     * lines give a height of 27*2-4 = 50.
     */
    private static Bitmap createTextBitmap(String text, Paint paint, int dw, int lineSpace, boolean is3d, int level3d, int fgc, int bgc) {

        Bitmap bitmap = null;

        // A colour with zero alpha is made opaque, so 0x00FF0000 becomes 0xFFFF0000; colours with
        // any alpha are left as they are.
        if ((fgc & 0xff000000) == 0) {
            fgc = fgc | 0xff000000;
        }
        if ((bgc & 0xff000000) == 0) {
            bgc = bgc | 0xff000000;
        }
        Paint set = new Paint(paint);

        // Left alignment makes x=0 the start of each line, matching the measured widths.
        set.setTextAlign(Paint.Align.LEFT);

        String[] lines = splitIntoLines(text, dw, set);

        if (dw == -1) {
            // Starting at 1 keeps the bitmap at least 3 pixels wide, even for empty text.
            float maxWidth = 1;
            for (int i = 0; i < lines.length; ++i) {
                float width = set.measureText(lines[i]);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            dw = (int) maxWidth;
        }
        int metrics = Math.round(set.getTextSize()) + Math.round(set.descent()) - 2;

        // ascent is negative, so the first baseline sits one ascent below the top edge.
        float drawY = -set.ascent();

        bitmap = Bitmap.createBitmap(dw + 2, (metrics + lineSpace) * lines.length - lineSpace, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        set.setFilterBitmap(true);
        set.setAntiAlias(true);
        // Without 3D, each line is drawn once in the paint's own colour; fgc and bgc are only used
        // below.
        if (!is3d) {
            for (int i = 0; i < lines.length; ++i) {
                canvas.drawText(lines[i], 0, drawY, set);
                drawY += metrics + lineSpace;
            }
        } else {
            int width = 2;
            // Level 0 stamps the text in bgc at thirteen offsets within two pixels, level 1 at the
            // four direct neighbours, and level 2 once at (+1,+1). fgc is then drawn on top at the
            // line's own position. Any other level draws nothing in 3D mode.
            switch (level3d) {
                case 0:
                    for (int i = 0; i < lines.length; ++i) {
                        // 文字边缘
                        set.setColor(bgc);
                        canvas.drawText(lines[i], 0 + width, drawY, set);
                        canvas.drawText(lines[i], 0 + width, drawY + 1, set);

                        canvas.drawText(lines[i], 0, drawY + width, set);
                        canvas.drawText(lines[i], 0 + 1, drawY + width, set);
                        canvas.drawText(lines[i], 0 + width, drawY + width, set);

                        canvas.drawText(lines[i], 0 + 1, drawY - 1, set);
                        canvas.drawText(lines[i], 0 - 1, drawY + 1, set);

                        canvas.drawText(lines[i], 0 - 1, drawY - 1, set);

                        canvas.drawText(lines[i], 0, drawY - 1, set);
                        canvas.drawText(lines[i], 0 - 1, drawY, set);
                        canvas.drawText(lines[i], 0, drawY + 1, set);
                        canvas.drawText(lines[i], 0 + 1, drawY, set);
                        canvas.drawText(lines[i], 0 + 1, drawY + 1, set);

                        // 文字
                        set.setColor(fgc);
                        canvas.drawText(lines[i], 0, drawY, set);
                        // 换行
                        drawY += metrics + lineSpace;
                    }
                    break;
                case 1:
                    for (int i = 0; i < lines.length; ++i) {
                        // 文字边缘
                        set.setColor(bgc);
                        canvas.drawText(lines[i], 0, drawY - 1, set);
                        canvas.drawText(lines[i], 0, drawY + 1, set);
                        canvas.drawText(lines[i], 0 - 1, drawY, set);
                        canvas.drawText(lines[i], 0 + 1, drawY, set);

                        // 文字
                        set.setColor(fgc);
                        canvas.drawText(lines[i], 0, drawY, set);
                        // 换行
                        drawY += metrics + lineSpace;
                    }
                    break;
                case 2:
                    for (int i = 0; i < lines.length; ++i) {
                        // 文字边缘
                        set.setColor(bgc);
                        canvas.drawText(lines[i], 0 + 1, drawY + 1, set);

                        // 文字
                        set.setColor(fgc);
                        canvas.drawText(lines[i], 0, drawY, set);
                        // 换行
                        drawY += metrics + lineSpace;
                    }
                    break;
            }
        }
        return bitmap;
    }

    /**
     * Uploads interleaved vertex data (5 floats per vertex) into a new buffer object whose handle
     * goes to vertexBuffer[0]; capacity*4 converts floats to bytes, so 20 floats become 80 bytes.
     * The shared index buffer is made on the first call by any texture.
     */
    private void createVBO(float[] data) {
        try {
            synchronized (this.vertexBuffer) {
                FloatBuffer buffer = createFloatBuffer(data);

                gl.glGenBuffers(1, this.vertexBuffer, 0);
                gl.glBindBuffer(GL_ARRAY_BUFFER, this.vertexBuffer[0]);
                gl.glBufferData(GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GL_STATIC_DRAW);

                // clear only resets position and limit; glBufferData has already copied the data.
                buffer.clear();

                if (!Texture.hasInitIBO) {
                    Texture.hasInitIBO = true;
                    Texture.initIBO();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the smallest of 64..2048 that is at least width: 300 gives 512, 64 gives 64, 0 gives
     * 64, and anything above 2048 gives -1.
     */
    public static int findFloorPOT(int width) {
        int ret = -1;
        if (stdlens == null) {
            stdlens = new int[] { 64, 128, 256, 512, 1024, 2048 };
        }
        for (int i = 0; i < stdlens.length; ++i) {
            if (stdlens[i] >= width) {
                ret = stdlens[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Turns this texture into a clip of par covering (x, y, width, height) in par's pixels. It
     * shares the root image's GL texture by copying its handles, and builds its own quad of the
     * clip's size, centred at the origin. Its texture coordinates are the range divided by the
     * root's size: a 64x32 clip at (64,32) in a 256x128 image gives left 0.25, right 0.5, top 0.25
     * and bottom 0.5.
     */
    private void genRect(float x, float y, float width, float height, int pcHashCode, Texture par) {
        this.type = Type.Rect;
        Texture tmp = par;
        // Clips of clips attach to the root, whose drawCount recycle checks.
        while (tmp.parent != null) {
            tmp = tmp.parent;
        }
        this.parent = tmp;

        if (this.textureID == null) {
            this.textureID = new int[par.textureID.length];
        }
        System.arraycopy(par.textureID, 0, this.textureID, 0, par.textureID.length);

        this.range.left = x;
        this.range.top = y;
        this.range.right = this.range.left + width;
        this.range.bottom = this.range.top + height;

        this.width = par.width;
        this.height = par.height;

        // Off the GL thread only the rectangle is recorded. Zeroed handles make isEmpty true, so
        // the first draw rebuilds the clip through restore.
        if (Thread.currentThread().getName().indexOf(Texture.GLThreadName) == -1) {
            hasDelete = true;
            textureID[0] = 0;
            vertexBuffer[0] = 0;
        } else {
            float z = Texture.zcoord;

            float halfW = width / 2;
            float halfH = height / 2;

            float left = this.range.left / this.width;
            float top = this.range.top / this.height;
            float bottom = this.range.bottom / this.height;
            float right = this.range.right / this.width;

            // Top-edge vertices (positive y) take the range's bottom coordinate and bottom-edge
            // vertices take its top, in the same 0-1-2-3 order as indeces.
            if (gl.canUseVBO()) {
                createVBO(new float[] { -halfW, halfH, z,
                        left, bottom,
                        halfW, halfH, z,
                        right, bottom,
                        -halfW, -halfH, z,
                        left, top,
                        halfW, -halfH, z,
                        right, top,
                });
            } else {
                vertexData = createFloatBuffer(new float[] { -halfW, halfH, z, halfW, halfH, z, -halfW, -halfH, z, halfW, -halfH, z, });

                texData = createFloatBuffer(new float[] {
                        left, bottom, right, bottom, left, top, right, top, });
            }
        }
    }

    /**
     * Records the bitmap, name and size. On the GL thread it then uploads the bitmap with linear
     * filtering and edge clamping, and builds a quad matching the bitmap's pixel size. Off the GL
     * thread nothing is uploaded and the bitmap is kept, leaving handles at zero for a later
     * restore.
     */
    private void genTex(String resName, Type type, boolean freeBitmap, Bitmap bitmap) {
        this.resName = resName;
        this.type = type;
        this.freeBitmap = freeBitmap;
        this.bitmap = bitmap;

        if (textureID == null) {
            textureID = new int[1];
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        range.left = 0;
        range.top = 0;
        range.right = w;
        range.bottom = h;

        this.width = w;
        this.height = h;

        if (Thread.currentThread().getName().indexOf(Texture.GLThreadName) == -1) {
            hasDelete = true;
            textureID[0] = 0;
            vertexBuffer[0] = 0;
        } else {
            gl.glGenTextures(1, textureID, 0);
            gl.glBindTexture(GL_TEXTURE_2D, textureID[0]);
            gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

            GLUtils.texImage2D(GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmap), bitmap, GLUtils.getType(bitmap), 0);
            // Once uploaded, a bitmap that can be reloaded from its source is recycled; a reserved
            // one stays for restorePicture.
            if (freeBitmap) {
                synchronized (this.bitmap) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            } else {
                Log.w("gl20", resName + ":Bitmap reserved.");
            }

            float z = Texture.zcoord;

            // 0--1
            // | \|
            // 2--3
            float halfWidth = w / 2f;
            float halfHeight = h / 2f;

            float left = 0;
            float top = 0;

            // Both values equal 1, so the quad samples the whole texture; a 100x50 bitmap gives
            // half sizes of 50 and 25.
            float bottom = (float) h / h;
            float right = (float) w / w;

            if (gl.canUseVBO()) {
                createVBO(new float[] { -halfWidth, halfHeight, z,
                        left, bottom,
                        halfWidth, halfHeight, z,
                        right, bottom,
                        -halfWidth, -halfHeight, z,
                        left, top,
                        halfWidth, -halfHeight, z,
                        right, top,
                });
            } else {
                vertexData = createFloatBuffer(new float[] { -halfWidth, halfHeight, z, halfWidth, halfHeight, z, -halfWidth, -halfHeight, z, halfWidth, -halfHeight, z, });

                texData = createFloatBuffer(new float[] {
                        left, bottom, right, bottom, left, top, right, top, });
            }
        }
    }

    /**
     * Lookup only; returns null when the name was never loaded or has since been recycled.
     */
    public static Texture getTextureFromCache(String resName) {
        synchronized (resName2Texture) {
            return resName2Texture.get(resName);
        }
    }

    /**
     * Uploads the four strip indices as unsigned bytes into the shared element buffer. draw passes
     * offset 0 to glDrawElements and relies on this buffer staying bound.
     */
    private static void initIBO() {
        if (gl.canUseVBO()) {
            gl.glGenBuffers(1, indexBuffer, 0);

            ByteBuffer ibuffer = ByteBuffer.allocateDirect(Texture.indeces.length);
            ibuffer.order(ByteOrder.nativeOrder());
            ibuffer.put(Texture.indeces).position(0);

            gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, Texture.indexBuffer[0]);
            gl.glBufferData(GL_ELEMENT_ARRAY_BUFFER, ibuffer.capacity(), ibuffer, GL_STATIC_DRAW);

            ibuffer.clear();
        }
    }

    /**
     * Returns false for the five prefixes listed and true otherwise. For activity:,
     * cannot_restore:, pipFullbuffer: and pipMake:, createBitmap(String) opens no stream, so such
     * a texture can only be rebuilt from a bitmap kept in memory.
     */
    public static boolean needFreeBitmap(String resName) {
        if (resName.startsWith("pipFullbuffer:") ||
                resName.startsWith("activity:") ||
                resName.startsWith("pipMake:") ||
                resName.startsWith("pipSimple:") ||
                resName.startsWith("cannot_restore:")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * One recycle pass over both caches. An image flagged canBeRemove is deleted at once.
     * Otherwise, for auto-recycled images, a pass where drawCount equals the value seen on the
     * last pass adds one to nopCount. The image is deleted and dropped from the cache when
     * nopCount reaches 300, while a pass with new draws only records the count. Text textures
     * follow the same rule with MAX_NOP_COUNT_STR and ignore autoRecycle.
     */
    protected static void recycle() {
        synchronized (resName2Texture) {
            Iterator<Map.Entry<String, Texture>> it = resName2Texture.entrySet().iterator();
            while (it.hasNext()) {
                Texture tex = it.next().getValue();

                if (tex.canBeRemove) {
                    tex.canBeRemove = false;
                    tex.delete();
                    it.remove();
                } else if (tex.autoRecycle) {
                    // For example, if drawCount is 12 on two passes in a row, the second pass
                    // counts as idle.
                    if (tex.drawCount == tex.lastDrawCount) {
                        ++tex.nopCount;
                        if (tex.nopCount == Texture.MAX_NOP_COUNT) {
                            tex.delete();
                            it.remove();
                        }
                    } else {
                        tex.lastDrawCount = tex.drawCount;
                    }
                }
            }
        }
        synchronized (str2Tex) {
            Iterator<Map.Entry<String, Texture>> it = str2Tex.entrySet().iterator();
            while (it.hasNext()) {
                Texture tex = it.next().getValue();
                // A text texture with a parent is judged and deleted through that parent.
                if (tex.parent != null) {
                    tex = tex.parent;
                }
                if (tex.drawCount == tex.lastDrawCount) {
                    ++tex.nopCount;
                    if (tex.nopCount == Texture.MAX_NOP_COUNT_STR) {
                        tex.delete();
                        it.remove();
                    }
                } else {
                    tex.lastDrawCount = tex.drawCount;
                }
            }
        }
    }

    /**
     * Reloads from source when the bitmap was freed, or re-uploads the kept bitmap otherwise;
     * returns false when neither gives a bitmap.
     */
    private boolean restorePicture() {
        Bitmap bitmap = null;
        if (this.freeBitmap) {
            bitmap = Texture.createBitmap(this);
        } else {
            bitmap = this.bitmap;
        }
        if (bitmap == null) {
            return false;
        } else {
            genTex(resName, type, freeBitmap, bitmap);
            if (Texture.logCreate) {
                Log.d("gl20", "restore img " + resName + " freeBitmap=" + this.freeBitmap);
            }
        }
        return true;
    }

    /**
     * Rebuilds a clip after its GL objects were lost. The parent is restored first because genRect
     * copies the parent's texture handle. The clip is then re-registered in the parent's clip map,
     * because delete on the parent empties that map.
     */
    private void restoreRect() {
        synchronized (parent) {
            // 如果父对象的vbo被删除了，需先恢复。
            if (parent.hasDelete || parent.textureID[0] == 0 || parent.vertexBuffer[0] == 0) {
                parent.restore();
            }
        }

        // The key is computed before genRect, from this clip's own textureID[0] at that moment.
        int k = getHashCode(range.left, range.top, range.width(), range.height());
        genRect(range.left, range.top, range.width(), range.height(), k, parent);
        if (Texture.logCreate) {
        }
        synchronized (parent) {
            parent.rect2Texture.put(k, this);
        }
    }

    /**
     * Re-uploads a text texture from its kept bitmap if there is one, or else redraws it from
     * resName with the stored paint and text settings. It then stores the texture in str2Tex under
     * a key built from resName, the paint's hash, the wrap width and the line spacing.
     */
    private void restoreText() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            bitmap = createTextBitmap(resName, paint, dw, lineSpace, is3d, level3d, fgc, bgc);
        }
        genTex(resName, Type.Text, true, bitmap);
        String name = "" + (resName.hashCode() ^ paint.hashCode() ^ dw ^ lineSpace);
        str2Tex.put(name, this);
    }

    /**
     * Splits on newlines, then, when a wrap width is given, cuts each line that is too wide for
     * dw. breakText measures how many characters fit from the start of the line, and that same
     * count is used for every chunk: a 10-character line where 4 fit gives the pieces 0-4, 4-8 and
     * 8-10. With dw -1 only the newline split happens.
     */
    public static String[] splitIntoLines(String text, int dw, Paint paint) {
        String[] lines = text.split("\n");
        // 分行
        if (dw != -1) {
            List<String> newStrings = new ArrayList<String>();
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i];

                int count = paint.breakText(line, true, dw, null);
                if (count < line.length()) {
                    boolean ok = false;
                    int start = 0;

                    do {
                        if (start + count >= line.length()) {
                            count = line.length() - start;
                            ok = true;
                        }
                        newStrings.add(line.substring(start, start + count));
                        start += count;
                    } while (!ok);
                } else {
                    newStrings.add(line);
                }
            }
            lines = new String[newStrings.size()];
            newStrings.toArray(lines);
            newStrings.clear();
        }
        return lines;
    }

    /**
     * Binds this texture and records its name in currTextureID, so draw can skip a repeated bind.
     */
    public void bind() {
        gl.glBindTexture(GL_TEXTURE_2D, textureID[0]);
        currTextureID = textureID[0];
    }

    /**
     * Deletes the GL objects, then drops the cache entry matching the type. A Picture that kept
     * its bitmap also recycles that bitmap.
     */
    public void clear() {
        this.delete();

        switch (this.type) {
            case Picture: {
                synchronized (resName2Texture) {
                    resName2Texture.remove(resName);
                    if (!this.freeBitmap) {
                        if (this.bitmap != null && !this.bitmap.isRecycled()) {
                            synchronized (this.bitmap) {
                                this.bitmap.recycle();
                                this.bitmap = null;
                            }
                        }
                    }
                }
            }
                break;
            case Rect: {
                int k = getHashCode(range.left, range.top, range.width(), range.height());
                rect2Texture.remove(k);
            }
                break;
            case Text:
                str2Tex.remove(resName);
                break;
        }
    }

    /**
     * Returns the clip of this image covering the given pixel rectangle. It reuses one already cut
     * under the same getHashCode key, or makes and caches a new one. The clip keeps this texture's
     * resName.
     */
    public Texture createRect(float x, float y, float width, float height) {
        int key = getHashCode(x, y, width, height);
        Texture clip = rect2Texture.get(key);
        if (clip == null) {
            clip = new Texture();
            clip.genRect(x, y, width, height, key, this);
            clip.resName = this.resName;
            if (Texture.logCreate) {
            }
            rect2Texture.put(key, clip);
        }
        return clip;
    }

    /**
     * Frees this texture's GL objects unless it is already deleted or marked inUsing, and returns
     * whether it did. A clip's texture belongs to its root and is not deleted here, but the vertex
     * buffer, FBO renderbuffer and framebuffer are. Every clip cut from this texture is deleted as
     * well and the clip map is emptied. Afterwards the handles read zero, so isEmpty is true and a
     * draw restores the texture.
     */
    public boolean delete() {
        boolean ret = false;
        if (!hasDelete && !inUsing) {
            hasDelete = true;
            if (type != Type.Rect) {
                gl.glDeleteTextures(1, this.textureID, 0);
                if (Texture.logCreate) {
                    if (type == Type.Text) {
                        if (logText) {
                            Log.i("gl20", "delete text " + resName);
                        }
                    } else {
                        Log.i("gl20", "delete " + resName);
                    }
                }
            } else {
                if (Texture.logCreate) {
                }
            }

            if (gl.canUseVBO()) {
                synchronized (vertexBuffer) {
                    gl.glDeleteBuffers(1, vertexBuffer, 0);
                }
            } else {
                this.vertexData = null;
            }

            if (type == Type.FBO) {
                gl.glDeleteRenderbuffers(1, this.textureID, 1);
                gl.glDeleteFramebuffers(1, this.textureID, 2);
            }

            // 删除由此纹理生成的所有切片。
            Iterator<Map.Entry<Integer, Texture>> it = rect2Texture.entrySet().iterator();

            while (it.hasNext()) {
                Texture tex = it.next().getValue();
                tex.delete();
            }
            rect2Texture.clear();

            hasDelete = true;
            textureID[0] = 0;
            vertexBuffer[0] = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * Draws the whole quad at the current matrix, untinted and opaque.
     */
    public void draw() {
        draw(false, 1);
    }

    /**
     * Same as the full draw, without the gray shader and at full opacity.
     */
    public void draw(float x, float y, float dw, float dh, int trans, float offx, float offy, float scaleH, float scaleV,
            int anchor,
            Transform frame) {
        draw(x, y, dw, dh, trans, offx, offy, scaleH, scaleV, anchor, frame, false, 1);
    }

    /**
     * Draws this texture, or the clip at (x, y) of size dw x dh when that differs from its own
     * size, under a pushed matrix. It translates by (offx, offy), scales, applies the transform,
     * then shifts the centred quad so the anchor point lands on the origin. scaleH and scaleV are
     * target sizes, with -1 meaning none: dw 64 with scaleH 128 scales x by 2. A frame multiplies
     * in its own scale and merges its transform with trans.
     */
    public void draw(float x, float y, float dw, float dh, int trans, float offx, float offy, float scaleH, float scaleV,
            int anchor,
            Transform frame, boolean dark, float alpha) {
        Texture clip = this;
        // The clip key uses (x, y) as the source rectangle's corner inside this image.
        if (dw != this.range.width() || dh != this.range.height()) {
            clip = this.createRect(x, y, dw, dh);
        }
        if (clip == null) {
            Log.d("gl20", "texture is null.");
        } else {
            gl.glPushMatrix();
            try {
                gl.glTranslatef(offx, offy, 0);

                float w = 1, h = 1;
                if (frame != null) {
                    w *= frame.getScaleH();
                    h *= frame.getScaleV();
                }
                if (scaleH != -1) {
                    w *= 1 * scaleH / dw;
                }
                if (scaleV != -1) {
                    h *= 1 * scaleV / dh;
                }

                if (w != 1 || h != 1) {
                    gl.glScalef(w, h, 1);
                }

                float xOff = 0;
                float yOff = 0;

                // Anchor bits 1 and 8 set the horizontal anchor to 0.5 and 1 of the width, and
                // bits 2 and 32 set the vertical anchor to 0.5 and 1 of the height. When both bits
                // of a pair are set, the later check wins; with no bits the anchor stays 0.
                if ((anchor & 1) != 0) {
                    xOff = 0.5f;
                }
                if ((anchor & 8) != 0) {
                    xOff = 1;
                }
                if ((anchor & 2) != 0) {
                    yOff = 0.5f;
                }
                if ((anchor & 32) != 0) {
                    yOff = 1;
                }

                float pw = clip.range.width(), ph = clip.range.height();

                if (frame != null) {
                    // 逐帧图，应先合并两个变形。
                    trans = Transform.mergeTransform(frame.getTransform(), trans);
                }
                Transform.applyTransform(trans);
                // 按变形方式计算锚点偏移
                switch (trans) {
                    case 1:
                        offx = pw / 2 - pw * xOff;
                        offy = -ph / 2 + ph * yOff;
                        break;
                    case 2:
                        offx = -pw / 2 + pw * xOff;
                        offy = ph / 2 - ph * yOff;
                        break;
                    case 3:
                        offx = -pw / 2 + pw * xOff;
                        offy = -ph / 2 + ph * yOff;
                        break;
                    case 4:
                        offx = pw / 2 - pw * yOff;
                        offy = ph / 2 - ph * xOff;
                        break;
                    case 5:
                        offx = pw / 2 - pw * yOff;
                        offy = -ph / 2 + ph * xOff;
                        break;
                    case 6:
                        offx = -pw / 2 + pw * yOff;
                        offy = ph / 2 - ph * xOff;
                        break;
                    case 7:
                        offx = -pw / 2 + pw * yOff;
                        offy = -ph / 2 + ph * xOff;
                        break;
                    default:
                        offx = pw / 2 - pw * xOff;
                        offy = ph / 2 - ph * yOff;
                        break;
                }
                // This offset applies after applyTransform, in the transformed coordinates.
                gl.glTranslatef(offx, offy, 0);
                clip.draw(dark, alpha);
            } catch (Exception e) {
                e.printStackTrace();
            }

            gl.glPopMatrix();
        }
    }

    /**
     * Draws the quad with the current model-view matrix. It first rebuilds lost GL objects and
     * counts the draw for recycle. It then picks the gray shader when dark, the alpha shader when
     * alpha is not 1, or else the plain one, and issues a four-vertex triangle strip. inUsing is
     * set during the call so delete skips this texture meanwhile.
     */
    @SuppressLint("NewApi") public void draw(boolean dark, float alpha) {
        inUsing = true;
        // Zero handles or a deleted flag mean the GL data was lost or never made on the GL thread;
        // the flags are normalised to deleted before restoring.
        if (isEmpty()) {
            hasDelete = true;
            textureID[0] = 0;
            if (gl.canUseVBO()) {
                vertexBuffer[0] = 0;
            }
            if (!restore()) {
                Log.e("gl20", resName + " lost binding data and cannot be restored. Type:" + this.type);
                return;
            }
        }

        // A clip samples its parent's texture, so a lost parent is rebuilt before drawing.
        if (parent != null && parent.isEmpty()) {
            parent.restore();
        }

        if (hasDelete) {
            this.restore();

        }

        // Draws of a clip count on its root, so the root stays alive in recycle while any of its
        // clips is used.
        if (parent != null) {
            ++parent.drawCount;
        } else {
            ++drawCount;
        }

        Shader customShader = null;
        if (dark) {
            customShader = Shader.getGrayShader();
        } else if (alpha != 1) {
            customShader = Shader.getAlphaShader();
        } else {
            customShader = Shader.getTexShader();
        }

        if (Texture.currShader != customShader) {
            Texture.currShader = customShader;
        }
        Texture.currShader.useProgram();

        if (gl.canUseVBO()) {
            // Stride is 20 bytes: the position starts at byte 0 and the texture coordinate at byte
            // 12, after three floats.
            gl.glBindBuffer(GL_ARRAY_BUFFER, vertexBuffer[0]);
            // 每个顶点 5 个 float：3 个位置 + 2 个纹理坐标
            customShader.vertexAttribPointer("aPosition", 3, 20, 0);
            customShader.vertexAttribPointer("aTexCoord", 2, 20, 12);
        } else {
            customShader.vertexAttribPointer("aPosition", 3, 0, this.vertexData);
            customShader.vertexAttribPointer("aTexCoord", 2, 0, this.texData);
        }

        customShader.uniformMatrix4fv("uMVPMatrix", gl.getModelViewMatrix());

        if (alpha != 1) {
            customShader.uniform1f("alpha", alpha);
        }

        if (Texture.currTextureID != textureID[0]) {
            bind();
        }

        if (gl.canUseVBO()) {
            // Draws the four byte indices from the shared element buffer, starting at offset 0.
            gl.glDrawElements(GL_TRIANGLE_STRIP, Texture.indeces.length, GL_UNSIGNED_BYTE, 0);
        } else {
            gl.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        }
        inUsing = false;
    }

    /**
     * Clip key: XOR of the texture handle and the truncated rectangle values. Handle 3 with (16,
     * 0, 32, 64) gives 3^16^0^32^64 = 115.
     */
    public int getHashCode(float range1left, float range1top, float range1width, float range1height) {
        return this.textureID[0] ^ ((int) range1left) ^ ((int) range1top) ^ ((int) range1width) ^ ((int) range1height);
    }

    /**
     * True when the texture was deleted or any handle it draws with is zero; without VBOs, the
     * client-side vertexData takes the vertex buffer's place.
     */
    public boolean isEmpty() {
        boolean ret = false;
        if (gl.canUseVBO()) {
            if (hasDelete || vertexBuffer[0] == 0 || textureID[0] == 0) {
                ret = true;
            }
        } else {
            if (hasDelete || vertexData == null || textureID[0] == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * When anything is missing, rebuilds GL objects by type, then resets the draw counters so
     * recycle counts idle passes afresh. FBO and Color types have no rebuild path and only have
     * their flags cleared. Returns false only when a Picture finds no bitmap.
     */
    public boolean restore() {
        boolean ret = true;
        if (hasDelete || textureID[0] == 0 || vertexBuffer[0] == 0) {
            switch (this.type) {
                case Picture:
                    ret = restorePicture();
                    break;
                case Rect:
                    restoreRect();
                    break;
                case Text:
                    restoreText();
                    break;
                default:
                    break;

            }
            lastDrawCount = 0;
            nopCount = 0;
            drawCount = 0;
            hasDelete = false;
        }

        return ret;
    }

}
