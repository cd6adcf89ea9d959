package valrarix._engine30;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class ShaderManager
{
    private String lastName = null;
    private AttribBinder lastProgram = null;
    private HashMap<String, AttribBinder> programs = new HashMap<String, AttribBinder>();
    private HashMap<String, Integer> shaderCache = new HashMap<String, Integer>();
    
    private boolean initialized = false;
    
    /**
     * Compiled shaders are cached by file name only, so a file requested as both vertex and
     * fragment type returns the first handle compiled. Nothing is cached when compilation throws,
     * so that file is compiled again on the next request.
     */
    private int getShader( int type, String name )
    {
        // If the shader was already compiled and cached, then return
        // that one instead of re-compiling
        Integer shaderHandle = shaderCache.get( name );
        // If not found then we need to compile it...
        if ( shaderHandle == null )
        {
            // read the shader source
            String source = readAsset( name );
            if ( source != null ) {
                shaderHandle = compileShader(type,  source);
                shaderCache.put( name, shaderHandle );
            }
        }
        return shaderHandle;
    }

    
    private int compileShader( int type, String source )
    {
        int shader = GL20.gl.glCreateShader( type );
        if ( shader == 0 )
        {
            throw new RuntimeException( "creating the shader didn't work" );
        }
        
        // Pass in the shader source.
        GL20.gl.glShaderSource( shader, source );
         
        // Compile the shader.
        GL20.gl.glCompileShader( shader );
         
        // Get the compilation status.
        ByteBuffer tbb = ByteBuffer.allocateDirect( 4 );
        tbb.order( ByteOrder.nativeOrder() );
        IntBuffer tib = tbb.asIntBuffer();
           
        GL20.gl.glGetShaderiv( shader, GL20.GL_COMPILE_STATUS, tib );
        
        // If the compilation failed, log the info and fail.
        if ( tib.get(0) == 0 )
        {
            Log.error("shader info: " + GL20.gl.glGetShaderInfoLog( shader ));
            GL20.gl.glDeleteShader( shader );
            throw new RuntimeException( "compiling the shader didn't work" );
        }
        
        return shader;
    }
    
    
    /**
     * Lines are rejoined with newline characters whatever line endings the file uses. On an
     * IOException the text read so far is returned.
     */
    private String readAsset( String filename )
    {        
        InputStream inputStream = AssetLoader.openStream( filename );
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream), 4096 );
        String line = "";
        String read = "";
        
        try {
            while( ( line = in.readLine() ) != null ) {
                read = read + line + "\n";
            }
            in.close();
        }
        catch( IOException ex ) {
            ex.printStackTrace();
        }
        return read;
    }
    

    /**
     * The fallback program is cached as "def" and its shaders as "def_vs" and "def_ps", and
     * createProgram() reaches them by those names. Its fragment shader colours pixels from texture
     * coordinates, with red from u, blue from v and full green.
     */
    private void ensureDefaults()
    {
        if ( initialized ) {
            return;
        }
        
        // Fallback shaders, used when a program fails to load
        String defvs = new StringBuilder()
            .append("attribute vec4 a_position;  \n")
            .append("attribute vec2 a_texcoord_0;  \n")
            .append("varying vec2 v_texcoord_0;  \n")
            .append("uniform mat4 u_mtx_modelviewproj;  \n")
            .append("void main()  \n")
            .append("{  \n")
            .append("\tgl_Position = u_mtx_modelviewproj * a_position;  \n")
            .append("\tv_texcoord_0 = a_texcoord_0;  \n")
            .append("}  \n")
            .toString();
        
        String defps = new StringBuilder()
            .append("precision mediump float;  \n")
            .append("varying vec2 v_texcoord_0;  \n")
            .append("uniform sampler2D s_diffuse;  \n")
            .append("void main()  \n")
            .append("{  \n")
            .append("\tgl_FragColor = vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 );  \n")
            .append("}  \n")
            .toString();
        
        //Create the vertex shader object
        int vs = compileShader( GL20.GL_VERTEX_SHADER, defvs );
        //Pass in the fragment source.  
        int ps = compileShader( GL20.GL_FRAGMENT_SHADER, defps );
        
        shaderCache.put( "def_vs", vs );
        shaderCache.put( "def_ps", ps );
        
        AttribBinder program = new AttribBinder( vs, ps );
        programs.put( "def", program );
        
        initialized = true;
    }
    
    
    public AttribBinder getProgram( String name )
    {
        // Compares references, not contents. An equal but distinct String skips this shortcut and
        // takes the map lookup, which gives the same result.
        if ( name == lastName ) {
            return lastProgram;
        }
        
        AttribBinder program;

        try
        {
            program = programs.get(name);
            if ( program == null ) {
                throw new Exception();
            }
            lastProgram = program;
            lastName = name;
        }
        catch( Exception ex)
        {
            Log.error("ERROR: couldn't find ShaderProgram: " + name);
            // Assign the default program to the name provided
            ensureDefaults();
            program = programs.get("def");
            // Stores the default under the unknown name, so later lookups, and createProgram()
            // with that name, return the default instead of building a new program. lastName is
            // not updated on this path.
            programs.put( name, program );
        }
        
        return program;
    }
    
    
    public AttribBinder createProgram( String name, String vs, String ps )
    {
        // An existing name wins regardless of vs and ps, so a different source pair under a name
        // already in use is ignored.
        if ( programs.containsKey(name) ) {
            Log.info("ShaderManager: Already have a program with name: " + name);
            return programs.get(name);
        }
        
        // If there aren't any default shaders then just go and make some!
        if ( !initialized ) {
            ensureDefaults();
        }
        
        // vertex shader 
        int vertexShader; // shader object
        // fragment shader
        int fragmentShader;
        // program that defines how vertex& fragment shaders should
        // be combined to render geometry
        AttribBinder program; 


        try
        {
            Log.info( "ShaderManager reading " + vs + ", " + ps );
            
            vertexShader = getShader( GL20.GL_VERTEX_SHADER, vs );
            fragmentShader = getShader( GL20.GL_FRAGMENT_SHADER, ps );
             
            // Create a program object and store the handle to it.
            program = new AttribBinder( vertexShader, fragmentShader );
            programs.put( name, program );
        }
        catch ( Exception ex )
        {
            Log.error("CreateProgram: Error creating new ShaderProgram " + name + "!");
            ex.printStackTrace();
            
            Log.info("CreateProgram: Creating from default!");
            vertexShader = getShader( GL20.GL_VERTEX_SHADER, "def_vs" );
            fragmentShader = getShader( GL20.GL_FRAGMENT_SHADER, "def_ps" );
            // Builds a separate AttribBinder from the cached default shaders instead of reusing
            // the "def" entry.
            program = new AttribBinder( vertexShader, fragmentShader );
            // Set the program to be default shader
            programs.put( name, program );
        }
        
        return program;
    }
    
    
    public void unloadAll()
    {
        Log.info( "ShaderManager unloading all shaders" );
        
        // Clear the loaded program list
        for ( Iterator<AttribBinder> iter = programs.values().iterator(); iter.hasNext(); ) {
             iter.next().release();
        }
        // Must be cleared before the ensureDefaults() call at the end, or that call would return
        // without rebuilding the deleted defaults.
        initialized = false;
        programs.clear();
        // The programs are gone, so getProgram() must not answer from its last lookup.
        lastName = null;
        lastProgram = null;
        
        // Clear the shader cache
        for ( Iterator<Integer> iter = shaderCache.values().iterator(); iter.hasNext(); ) {
            // The cache also holds the default shader handles, so those are deleted here too,
            // after the programs that use them have been released.
            int shaderHandle = iter.next();
            GL20.gl.glDeleteShader( shaderHandle );
        }
        
        shaderCache.clear();
        // Create defaults if needed
        ensureDefaults();
    }
}
