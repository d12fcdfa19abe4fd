/*
 * Compiles and links GLSL vertex and fragment shaders read from the app's assets into one program,
 * then sets its uniforms and vertex attributes by name. Compiled shader objects are held in a
 * static map keyed by file name, so programs built from the same file share one shader object.
 * Attribute and uniform locations are looked up once per name and cached per instance. GL calls
 * need a current context, and the uniform setters act on whichever program is bound, so call
 * useProgram first.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.util.Log;

import com.galvoria.loong.LoongActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Shader{

	/**
	 * Off by default; when true, every uniform setter checks glGetError right after its call and
	 * throws on the first error.
	 */
	public static boolean checkGLError = false;
	
	/**
	 * 检查gl状态,有错误时打日志并抛出RuntimeException
	 */
	public static void checkGlError(String op) {
		// glGetError returns and clears one pending error flag, so an error left by an earlier
		// call can surface under this op's label.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
	
	/**
	 * Built on first call and then reused for the life of the process; this getter and the tex and
	 * gray ones share the "tex.v" vertex file.
	 */
	public static Shader getAlphaShader() {
		if (alphaShader == null) {
			alphaShader = new Shader("tex.v", "alpha.f");
		}
		
		return alphaShader;
	}

	public static Shader getGrayShader() {
		if (grayShader == null) {
			grayShader = new Shader("tex.v", "gray.f");
		}
		
		return grayShader;
	}
	

	public static Shader getTexShader() {
		if (texShader == null) {
			texShader = new Shader("tex.v", "tex.f");
		}
		
		return texShader;
	}

	//常用的shader都会缓存
	private static Shader texShader = null, grayShader = null, alphaShader = null;

	/**
	 * Reads the whole asset as text in 256-char chunks through LoongActivity.instance, which must
	 * already be set. On IOException it returns an empty string, which then fails to compile.
	 */
	public static String getText(String fileName) {
		InputStream inStream = null;
		BufferedReader reader = null;
		try
		{
			inStream = LoongActivity.instance.getResources().getAssets().open(fileName);
			reader = new BufferedReader(new InputStreamReader(inStream));
			StringWriter writer = new StringWriter();
			char[] buffer = new char[256];
			int charRead;
			while ((charRead = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, charRead);
			}
			writer.flush();
			String result = writer.toString();
			// Carriage returns are dropped so CRLF files yield the same source as LF files.
			return result.replace("\r", "");
		}
		catch( IOException e )
		{
			e.printStackTrace();
			return "";
		}
		finally
		{
			if( reader != null )
            {
	            try {
	                reader.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
		}
	}
	
	private static final String TAG = "gl20";
	private String fName, vName;
	/**
	 * Names whose attribute array has already been enabled, so glEnableVertexAttribArray runs once
	 * per name for this instance.
	 */
	private Map<String, Boolean> enabledAttribs = new HashMap<String, Boolean>();
	private int program = 0;
	
	/**
	 * Caches only locations that were found; a missing name is queried and logged again on every
	 * lookup.
	 */
	private final HashMap<String, Integer> shaderHandleMap = new HashMap<String, Integer>();
	private int vShader = 0, fShader = 0;

	//按文件名缓存已编译的shader
	private static Map<String, Integer> cache = new HashMap<String, Integer>();

	
	/**
	 * The program object is created before either shader so that both can be attached to it and
	 * linked.
	 */
	public Shader( String vName , String fName ) {
		this.vName = vName ;
		this.fName = fName ;

		program = gl.glCreateProgram();
		
		// The lookup and insert are locked together so two threads cannot both compile the same
		// file and store different objects.
		synchronized (cache) {
			if (cache.containsKey(vName)) {
				vShader = cache.get(vName);
			}
			else {
				vShader = loadShader(this.vName, GLES20.GL_VERTEX_SHADER);
				cache.put(vName, vShader);
			}
		}

		
		synchronized (cache) {
			if (cache.containsKey(fName)) {
				fShader = cache.get(fName);
			}
			else {
				fShader = loadShader(this.fName, GLES20.GL_FRAGMENT_SHADER);
				cache.put(fName, fShader);
			}
		}

		gl.glAttachShader(program, vShader);
		gl.glAttachShader(program, fShader);
		gl.glLinkProgram(program);
	}

	public int getAttribLocation( String name )
	{
		return gl.glGetAttribLocation(program, name);
	}

	/**
	 * 先按attribute查找句柄,找不到再按uniform查找,找到的句柄缓存起来
	 * @param name
	 * @return 句柄,找不到时为-1
	 */
	public int getHandle(String name) {
		// Attribute and uniform locations share one map, so a name is found as an attribute first
		// and only otherwise as a uniform.
		int handle;
		if( shaderHandleMap.containsKey(name) )
		{
			handle = shaderHandleMap.get(name);
		}
		else
		{
			//attrib
			handle = GLES20.glGetAttribLocation(program, name);
			//uniform
			if( handle == -1 )
			{
				handle = GLES20.glGetUniformLocation(program, name);
			}

			if (handle  == -1) {
				Log.e(TAG, "getHandle " + name + " == -1");
			}
			else
			{
				shaderHandleMap.put(name, handle);
			}
		}
		return handle;
	}

	public int getProgram() {
		return program;
	}

	public int getUniformLocation(String uniformName) {
		int ret = GLES20.glGetUniformLocation(program, uniformName);
		return ret;
	}

	/**
	 * Compiles one shader of the given GL type from an asset file and returns its object id.
	 */
	private int loadShader(String fileName, int shaderType) {
		String source = getText(fileName);
		int shader = gl.glCreateShader(shaderType);
		gl.glShaderSource(shader, source);
		gl.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// On a failed compile the info log is written out and the object deleted, so the caller
		// receives 0.
		if (compiled[0] == 0) {
			Log.e(TAG , "Could not compile shader " + shaderType + ":");
			Log.e(TAG , GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		return shader;
	}

	public int uniform1f(String name, float v) {
		int handle = getHandle(name);
		// Each setter returns the location, or -1 when the name is not in the program, in which
		// case no GL call is made.
		if( handle!=-1 )
		{
			gl.glUniform1f(handle, v);
			if (checkGLError) {
				checkGlError("uniform1f:" + name);	
			}
		}
		return handle;
	}

	public int uniformMatrix3fv(String name, float[] mat) {
		int handle = getHandle(name);
		if( handle!=-1 )
		{
			// One matrix, not transposed, so mat must hold 9 floats in column-major order, the
			// layout android.opengl.Matrix uses.
			gl.glUniformMatrix3fv(handle, 1, false, mat, 0);
			if (checkGLError) {
				checkGlError("uniformMatrix4fv:" + name);	
			}
		}
		return handle;
	}

	public int uniformMatrix4fv(String name, float[] mat) {
		int handle = getHandle(name);
		if( handle!=-1 )
		{
			gl.glUniformMatrix4fv(handle, 1, false, mat, 0);
			if (checkGLError) {
				checkGlError("uniformMatrix4fv:" + name);	
			}
		}
		return handle;
	}

	public int uniformVec2fv(String name, float[] mat) {
		int handle = getHandle(name);
		if( handle!=-1 )
		{
			gl.glUniform2fv(handle, 1, mat, 0);
			if (checkGLError) {
				checkGlError("uniformMatrix4fv:" + name);	
			}
		}
		return handle;
	}

	public void useProgram() {
		gl.glUseProgram(program);
	}

	
	/**
	 * Reads client-side memory from buffer as GL_FLOAT, not normalized; size is the number of
	 * components per vertex.
	 */
	public int vertexAttribPointer(String name, int size, int stride, Buffer buffer) {
		int handle = getHandle(name);
		
		if( handle != -1 ) {
			if( !enabledAttribs.containsKey(name) ) {
				enabledAttribs.put(name, true);
				gl.glEnableVertexAttribArray(handle);
			}
			
			gl.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, stride, buffer);
		}
		
		
		return handle;
	}

	/**
	 * This overload passes a byte offset, which GL reads inside the currently bound array buffer.
	 */
	public int vertexAttribPointer(String name, int size, int stride, int offset) {
		int handle = getHandle(name);
		
		if( handle != -1 ) {
			if( !enabledAttribs.containsKey(name) ) {
				enabledAttribs.put(name, true);
				gl.glEnableVertexAttribArray(handle);
			}
			
			gl.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, stride, offset);
		}
		
		
		return handle;
	}

}
