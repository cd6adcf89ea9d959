/*
 * Reads mesh models from a stream in a text or a big-endian binary chunk format into MeshData,
 * then uploads them to GL buffer objects and draws them with vertex attributes set through an
 * AttribBinder. load checks the 4-byte magic, rewinds the stream and passes it to parseBinary or
 * parseText; each returns null after logging if anything goes wrong. loadData builds one
 * FrameBuffers per animation frame, holding positions, packed normals and optional tangents, plus
 * one UV, index and optional color buffer shared by all frames. loadData must have run on a mesh
 * with vertices before bindFrame or any render call, because bindFrame reads the frames array and
 * buffer names it fills. Each render call binds, draws and then unbinds.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * Loads and renders mesh objects.  Uses buffer objects in vram.  Loads models
 * from a text or binary format.
 * 
 * Can load models from data.
 * 
 */
public class Mesh {
	
	/**
	 * Set by loadData to the MeshData name, or "CreatedFromData" when the data has none; bindFrame
	 * includes it in its error messages.
	 */
	public String sourceName;
	
	/**
	 * GL_FLOAT by default; loadData switches it to the half-float constant when half floats are
	 * supported, and bindFrame passes it for positions, UVs and tangents.
	 */
	protected int componentType; // for vertex and normals
	/**
	 * One entry per animation frame, indexed by the frame numbers that bindFrame takes.
	 */
	protected FrameBuffers[] frames;
	
	/**
	 * indexLength / 3 from loadData; indexCount is the number of shorts that draw submits.
	 */
	protected int triangleCount;
	protected int indexCount;
	/**
	 * Per-frame vertex count. Frame i's positions start at i * vertexCount * 3 in the MeshData
	 * arrays.
	 */
	protected int vertexCount;
	
	/**
	 * Tag name to VertexFrames, copied by reference from MeshData.attributes in loadData.
	 */
	protected HashMap tags;
	/**
	 * Shared single-frame tag at the origin with primary direction +Z and secondary direction +X,
	 * built by the first constructor call.
	 */
	private static VertexFrames identityFrames;
	
	/**
	 * GL buffer names. 0 means no buffer; bindFrame skips the color attribute while colorBuffer is
	 * 0.
	 */
	private int uvBuffer;
	private int colorBuffer;
	protected int indexBuffer;
	
	public Mesh() {
		uvBuffer = 0;
		colorBuffer = 0;
		indexBuffer = 0;
		tags = null;
		componentType = GLES20.GL_FLOAT;

		// Built lazily so every Mesh shares one instance.
		if (identityFrames == null) {
			identityFrames = new VertexFrames(1);
			identityFrames.setPosition(0, 0, 0, 0);
			identityFrames.setPrimaryDir(0, 0, 1, 0);
			identityFrames.setSecondaryDir(1, 0, 0, 0);
		}
	}
	
	/**
	 * Reads a header (4 skipped bytes, version, an unused int, frame count, 12 skipped bytes),
	 * then chunks in the fixed order WIND, TEXT, optional COLR, VERT, NORM and, from version 5,
	 * TAGS. Each chunk starts with 4 skipped bytes, a 4-byte tag and a count. DataInputStream
	 * reads every number big-endian. Any exception, including a wrong tag, ends in the catch
	 * block, which returns null.
	 */
	private static MeshData parseBinary(InputStream binStream) {
		int version, framesHeader;
		
		float[] vertices = null;
		short[] indices = null;
		float[] uvs = null;
		byte[] normals = null;
		byte[] colors = null;
		
		HashMap attributes = new HashMap();
		
		try {
			
			DataInputStream reader = new DataInputStream(binStream);
			byte[] tag = new byte[4];
			
			// start reading in the data
			reader.skip(4);// unused
			version = reader.readInt();
			reader.readInt(); // unused
			framesHeader = reader.readInt();
			reader.skip(12); // unused
			
			//  WIND (triangle indices) chunk /////////////////
			reader.skip(4); // unused
			reader.readFully(tag, 0, 4);
			if (tag[0] != 'W' || tag[1] != 'I' || tag[2] != 'N' || tag[3] != 'D') {
				Log.error(" - invalid chunk tag: WIND");
				throw new Exception();
			}
			
			int sectionLength = reader.readInt(); // triangle count
			// Three indices per triangle. For example, 10 triangles give 30 shorts, read from 60
			// bytes.
			indices = new short[sectionLength * 3];
			reader.skip(8); // unused
			
			byte[] temp = new byte[indices.length * 2]; // 2 bytes per short
			reader.readFully(temp);
			for (int i=0, j=0; i<indices.length; i++) {
				// Big-endian 16-bit join: the high byte keeps its sign and the low byte is masked.
				// For example, bytes 0x01 and 0x02 give 258.
				indices[i] = (short) ((temp[j] << 8) + (temp[j + 1] & 0xff));
				j += 2;
			}
			
			//  TEXT chunk (texture coords) /////////////////
			reader.skip(4); // unused
			reader.readFully(tag, 0, 4);
			if (tag[0] != 'T' || tag[1] != 'E' || tag[2] != 'X' || tag[3] != 'T') {
				Log.error(" - invalid chunk tag: TEXT");
				throw new Exception();
			}
			sectionLength = reader.readInt(); // uv count
			uvs = new float[sectionLength * 2];
			
			reader.skip(8); // unused
			temp = new byte[uvs.length * 4]; // 4 bytes per float
			reader.readFully(temp);
			for (int i=0, j=0; i<uvs.length; i++) {
				// Assembles four big-endian bytes into the float's raw bits. Only the top byte is
				// left unmasked, because its sign bits are shifted out.
				uvs[i] = Float.intBitsToFloat(
						(temp[j + 0] << 24) |
					      ((temp[j + 1] & 0xff) << 16) |
					      ((temp[j + 2] & 0xff) << 8) |
					       (temp[j + 3] & 0xff));
				j += 4;
			}
			
			//  COLR (vertex color) chunk, optional ///////////////////
			reader.skip(4); // unused
			reader.readFully(tag, 0, 4);
			// When COLR is missing, the tag just read is already VERT's, so no further read is
			// needed. When COLR is present, the next tag is read here to take its place.
			if (tag[0] == 'C' && tag[1] == 'O' && tag[2] == 'L' && tag[3] == 'R') {
				sectionLength = reader.readInt();
				reader.skip(8);
				// Four bytes per color, stored as raw bytes.
				colors = new byte[sectionLength*4];
				reader.readFully(colors);
				reader.skip(4);
				reader.readFully(tag, 0, 4);	// next chunk tag
			}
			
			//  VERT (vertex position) chunk ////////////////
			// doesn't need skip - already checking tag
			if (tag[0] != 'V' || tag[1] != 'E' || tag[2] != 'R' || tag[3] != 'T') {
				Log.error(" - invalid chunk tag: VERT");
				throw new Exception();
			}
			sectionLength = reader.readInt(); //vertex count
			// Positions for all frames are stored back to back: count * 3 * framesHeader values.
			vertices = new float[sectionLength * 3 * framesHeader];
			
			float unpackFactor;
			// Before version 9 the divisor is an int followed by 4 unused bytes, with 0 meaning
			// 128. From version 9 it is a single float, and nothing is skipped after it.
			if (version < 9) {
				unpackFactor = reader.readInt();
				if (unpackFactor == 0) unpackFactor = 128;
				reader.skip(4); // unused
			} else {
				unpackFactor = reader.readFloat();
			}
			temp = new byte[vertices.length * 2]; // 2 bytes per short
			reader.readFully(temp);
			for (int i=0, j=0; i<vertices.length; i++) {
				// Each position is a signed 16-bit value divided by the factor. For example, raw
				// 256 with factor 128 gives 2.0.
				vertices[i] = ((temp[j] << 8) + (temp[j + 1] & 0xff)) / unpackFactor;
				j += 2;
			}
			
			//  NORM (vertex normal) chunk //////////////////
			reader.skip(4); // unused
			reader.readFully(tag, 0, 4);
			if (tag[0] != 'N' || tag[1] != 'O' || tag[2] != 'R' || tag[3] != 'M') {
				Log.error(" - invalid chunk tag: NORM");
				throw new Exception();
			}
			sectionLength = reader.readInt(); // normal count
			// Normals stay as signed bytes, three per normal per frame.
			normals = new byte[sectionLength * 3 * framesHeader];
			
			reader.skip(8); // unused
			reader.readFully(normals);
			
			
			//  TAGS (tag point) chunk //////////////////
			if (version >= 5) {
				reader.skip(4); // unused
				reader.readFully(tag, 0, 4);
				if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G' || tag[3] != 'S') {
					Log.info(" - invalid chunk tag: TAGS");
					throw new Exception();
				}
				sectionLength = reader.readInt(); //tag count
				reader.skip(8); // unused
				
				// Each tag has a 16-byte name, then for every frame a position and a primary
				// direction, plus a secondary direction from version 8 on.
				for (int i=0; i < sectionLength; i++)
				{
					VertexFrames frame = new VertexFrames(framesHeader);
					byte[] nameBytes;
					nameBytes = new byte[16];
					reader.readFully(nameBytes, 0, 16);
					
					for (int f=0; f<framesHeader; f++) {
						frame.setPosition(
							reader.readFloat(),
							reader.readFloat(),
							reader.readFloat(),
							f);
						
						float nx,ny,nz;
						
						nx = reader.readFloat();
						ny = reader.readFloat();
						nz = reader.readFloat();
						frame.setPrimaryDir(nx,ny,nz,f);
						
						// older versions reuse the primary direction
						if (version >= 8)
						{
							nx = reader.readFloat();
							ny = reader.readFloat();
							nz = reader.readFloat();
						}
						frame.setSecondaryDir(nx,ny,nz,f);
					}
					// trim strips the NUL padding of names shorter than 16 bytes, since NUL is
					// below the space character.
					String tagName = new String(nameBytes).trim();
					frame.setName(tagName);
					
					// A repeated name replaces the earlier entry in the map.
					attributes.put(tagName, frame);
				}
			}
			//  end TAGS (tag point) chunk //////////////////
			
			MeshData data = new MeshData(vertices, normals, uvs, colors, indices, framesHeader);
			// attributes is attached only when at least one tag was read.
			if (attributes.size() > 0) {
				data.attributes = attributes;
			}
			
			return data;
		} catch (Exception e) {
			Log.error(" - ERROR reading model!");
			return null;
		}
	}
	
	/**
	 * The magic is TMDL for text or BMDL for binary. The name is set only when parsing succeeds,
	 * so a null result carries no name.
	 */
	public static MeshData load(String fileName, InputStream inStream) {
		// TMDL or BMDL file
		boolean binary = false;
		try {
			byte[] test = new byte[4];
			// The wrapper reads from the same underlying stream, so these 4 bytes are consumed
			// until reset.
			new DataInputStream(inStream).readFully(test, 0, test.length);
			
			if ((test[0] == 'T') && (test[1] == 'M') && (test[2] == 'D') && (test[3] == 'L')) {
				binary = false;
			}
			else if ((test[0] == 'B') && (test[1] == 'M') && (test[2] == 'D') && (test[3] == 'L')) {
				binary = true;
			}
			else {
				Log.error("MeshManager: ERROR, encoding tag is neither binary nor text: " + fileName);
				return null;
			}
			// reset returns to the stream's mark, so the caller must pass a stream that can rewind
			// to its start, as a ByteArrayInputStream with its default mark does. Otherwise the
			// exception branch logs and returns null.
			inStream.reset(); // go back to beginning
		} catch (Exception e) {
			Log.error("MeshManager: ERROR reading " + fileName);
			return null;
		}
		
		MeshData data;
		
		if (binary)
			data = parseBinary(inStream);
		else
			data = parseText(inStream);
		
		if (data != null) {
			data.name = fileName;
		}
		return data;
	}
	
	/**
	 * Parses lowercase, line-based text. A header line holding a keyword and a count sets
	 * chunkType, and following lines with more than two fields fill that chunk, with the values
	 * from the second field on. Returns null if any line fails to parse or any index runs past an
	 * array.
	 */
	private static MeshData parseText(InputStream inStream) {
		float[] vertices = null;
		short[] indices = null;
		byte[] normals = null;
		float[] uvs = null;
		byte[] colors = null;
		
		int version, framesHeader;
		
		HashMap attributes = new HashMap();
		
		String line = "";
		
		try {
			// Write cursor per chunk, indexed by chunkType. Slot 0 is unused because chunkType 0
			// means no chunk has started yet.
			int[] cIdx = {0,0,0,0,0,0}; // cIdx[0] unused
			// One read of available() bytes, so the whole model must already be readable from the
			// stream when this is called.
			byte[] temp = new byte[inStream.available()];
			inStream.read(temp);
			
			version = 0;
			framesHeader = 1;
			
			// Lowercasing makes keyword matching and tag names case-insensitive; tag map keys end
			// up lowercase.
			String[] list = new String(temp).toLowerCase().split("\n");
			String[] parts = null;
			
			int chunkType = 0;
			
			VertexFrames curTag = null;
			int curTagChunk = 0;
			
			for (int i=0; i<list.length; i++) {
				
				line = list[i].trim();
				parts = line.split("\\s"); // any whitespace
				
				// contains() is tested in this order. "numframes" must be tested before "frame",
				// because it contains it.
				if (line.contains("vertex")) {
					// if there are frames, the array may be larger than specified
					vertices = (vertices == null) ? new float[Integer.parseInt(parts[1]) * 3 * framesHeader] : vertices;
					chunkType = 1;
				}
				else if (line.contains("normal")) {
					// if there are frames, the array may be larger than specified
					normals = (normals == null) ? new byte[Integer.parseInt(parts[1]) * 3 * framesHeader] : normals;
					chunkType = 4;
				}
				else if (line.contains("tc")) {
					// Unlike vertices and normals, a second tc, color or winding header
					// reallocates its array, while its cursor keeps counting.
					uvs = new float[Integer.parseInt(parts[1]) * 2];
					chunkType = 2;
				}
				else if (line.contains("color")) {
					colors = new byte[Integer.parseInt(parts[1]) * 4];
					chunkType = 3;
				}
				else if (line.contains("winding")) {
					indices = new short[Integer.parseInt(parts[1]) * 3];
					chunkType = 5;
				}
				else if (line.contains("tmdl")) {
					version = Integer.parseInt(parts[1]);
				}
				else if (line.contains("numframes")) {
					framesHeader = Integer.parseInt(parts[1]);
				}
				else if (line.contains("tag")) {
					String tagName = parts[1];
					
					curTag = new VertexFrames(framesHeader);
					curTag.setName(tagName);
					
					attributes.put(tagName, curTag);
					
					curTagChunk = 0;
					chunkType = 6;
				}
				else if (line.contains("frame")) { // ignore for now
				}
				else if (parts.length > 2){ // real data
					
					switch (chunkType) {
						case 1:	// vertex
							vertices[cIdx[chunkType]]   = Float.parseFloat(parts[1]);
							vertices[cIdx[chunkType]+1] = Float.parseFloat(parts[2]);
							vertices[cIdx[chunkType]+2] = Float.parseFloat(parts[3]);
							cIdx[chunkType] += 3;
							break;
						case 4:	// normal
							// Scales unit components to signed bytes. For example, 0.5 becomes 63
							// and -1.0 becomes -127.
							normals[cIdx[chunkType]] =   (byte) (Float.parseFloat(parts[1]) * 127);
							normals[cIdx[chunkType]+1] = (byte) (Float.parseFloat(parts[2]) * 127);
							normals[cIdx[chunkType]+2] = (byte) (Float.parseFloat(parts[3]) * 127);
							cIdx[chunkType] += 3;
							break;
						case 2:	// UV
							uvs[cIdx[chunkType]]   = Float.parseFloat(parts[1]);
							uvs[cIdx[chunkType]+1] = Float.parseFloat(parts[2]);
							cIdx[chunkType] += 2;
							break;
						case 3: // color
							short r,g,b,a;
							// Parsed as short so values up to 255 fit; the byte cast turns 255
							// into -1, which the GL_UNSIGNED_BYTE attribute in bindFrame reads
							// back as 255.
							r = Short.parseShort(parts[1]);
							g = Short.parseShort(parts[2]);
							b = Short.parseShort(parts[3]);
							a = Short.parseShort(parts[4]);
							colors[cIdx[chunkType]]   = (byte) r;
							colors[cIdx[chunkType]+1] = (byte) g;
							colors[cIdx[chunkType]+2] = (byte) b;
							colors[cIdx[chunkType]+3] = (byte) a;
							cIdx[chunkType] += 4;
							break;
						case 5: // indices	
							indices[cIdx[chunkType]]   = Short.parseShort(parts[1]);
							indices[cIdx[chunkType]+1] = Short.parseShort(parts[2]);
							indices[cIdx[chunkType]+2] = Short.parseShort(parts[3]);
							cIdx[chunkType] += 3;
							break;
						case 6: // tagpoints
							
							float posX,posY,posZ,primDirX,primDirY,primDirZ,secDirX,secDirY,secDirZ;
							posX =      		Float.parseFloat(parts[1]);
							posY =      		Float.parseFloat(parts[2]);
							posZ =      		Float.parseFloat(parts[3]);
							primDirX =  		Float.parseFloat(parts[4]);
							primDirY =  		Float.parseFloat(parts[5]);
							primDirZ =  		Float.parseFloat(parts[6]);
							
							curTag.setPosition(posX,posY,posZ,curTagChunk);
							curTag.setPrimaryDir(primDirX,primDirY,primDirZ,curTagChunk);
							
							if (version >= 8)
							{
								secDirX = Float.parseFloat(parts[7]);
								secDirY = Float.parseFloat(parts[8]);
								secDirZ = Float.parseFloat(parts[9]);
								
								curTag.setSecondaryDir(secDirX,secDirY,secDirZ,curTagChunk);
							}
							else
							{
								// Before version 8 a line has only six values, so the primary
								// direction is also used as the secondary.
								curTag.setSecondaryDir(primDirX,primDirY,primDirZ,curTagChunk);
							}
							curTagChunk++;
							
							break;
					}
				} 
			}
			
			// These checks run only with assertions enabled. They require the UV count to equal
			// the per-frame vertex and normal counts. For example, 4 UVs give cIdx[2] = 8 and 8 /
			// 2 = 4, and 4 vertices in one frame give cIdx[1] = 12 and 12 / 1 / 3 = 4.
			assert(cIdx[2] / 2 == cIdx[1] / framesHeader / 3); // uv # == vertex #
			assert(cIdx[2] / 2 == cIdx[4] / framesHeader / 3); // uv # == normal #
			assert(cIdx[2] == uvs.length);
			
			MeshData data = new MeshData(vertices, normals, uvs, colors, indices, framesHeader);
			if (attributes.size() > 0) {
				data.attributes = attributes;
			}
			
			return data;
		} catch (Exception e) {
			// line holds the last line read, which points to where parsing stopped.
			Log.error("ERROR reading model, line: " + line);
			return null;
		}
	}
	

	/**
	 * Each frame's normal, vertex and tangent names are deleted first, then the shared index, UV
	 * and color names.
	 */
	public synchronized void deleteBuffers()
	{
		// A three-int scratch buffer that passes buffer names to glDeleteBuffers, which skips 0.
		ByteBuffer bb = ByteBuffer.allocateDirect(3 * 4); // 4 bytes per int
		bb.order(ByteOrder.nativeOrder());
		IntBuffer tempBuffer = bb.asIntBuffer();
		if (frames != null) {
			for (int i=0; i < frames.length; i++)
			{
				tempBuffer.put(0, frames[i].normalBuffer);
				tempBuffer.put(1, frames[i].vertexBuffer);
				tempBuffer.put(2, frames[i].tangentBuffer);
				// Rewinds so GL reads the three names from the start of the buffer.
				tempBuffer.position(0);
				GL20.gl.glDeleteBuffers(3, tempBuffer);
			}
		}
		tempBuffer.put(0, indexBuffer);
		tempBuffer.put(1, uvBuffer);
		tempBuffer.put(2, colorBuffer);
		tempBuffer.position(0);
		GL20.gl.glDeleteBuffers(3, tempBuffer);
	}
	
	
	/**
	 * Passes -1 as the blend frame, so bindFrame ignores the blend amount.
	 */
	public synchronized void renderFrame(AttribBinder binder, int frameNum) {
		
		bindFrame(binder, frameNum, -1, 0);
		
		draw();
		
		unbind(); // calls glBindBuffer
	}
	
	/**
	 * The blend frame and t take effect only when the binder has attribute 6.
	 */
	public synchronized void renderBlended(AttribBinder binder, int frameNum, int blendFrame, float t) {
		
		bindFrame(binder, frameNum, blendFrame, t);
		
		draw();
		
		unbind(); // calls glBindBuffer
	}
	
	public void render(AttribBinder binder) {
		renderFrame(binder, 0);
	}
	
	/**
	 * Sets tags, counts and sourceName, then returns before creating any buffers if there are no
	 * vertices. In that case frames keeps its earlier value.
	 */
	public synchronized void loadData(MeshData data, boolean makeTangents) {
		
		tags = data.attributes;
		
		int indexLength = data.indices.length;
		
		triangleCount = indexLength / 3;
		vertexCount = data.getVertexCount();
		
		sourceName = (data.name != null ? data.name : "CreatedFromData");
		
		if (vertexCount == 0) {
			return;
		}

		// Create a new set of verts for each frame.
		frames = new FrameBuffers[data.frames];
		
		int sizeUV = vertexCount*2;
		int sizeVerts = vertexCount*3;
		int sizeColors = vertexCount*4;
		
		// 2 bytes per component with half floats
		int bytesPerPosComponent = 2;
		
		boolean useOES = GL20.gl.isHalfFloatSupported();
		// The component type and the byte size per component are chosen together, so buffer sizes
		// match what bindFrame declares to GL.
		componentType = (useOES ? 36193 : GLES20.GL_FLOAT);
		if (!useOES) {
			bytesPerPosComponent = 4;
		}
		
		// For example, 100 vertices use 300 components: 600 bytes with half floats and 1200 with
		// floats.
		int vertBufferSize = sizeVerts * bytesPerPosComponent;
		int uvBufferSize = sizeUV * bytesPerPosComponent;
		// One byte per normal component: 100 vertices give 200 * 3 / 2 = 300 bytes.
		int normalBufferSize = (sizeUV * 3/2 ); // 3 bytes per vertex
		int indexBufferSize = indexLength * 2; // 2 bytes per short
		
		short[] verts = null;
		if (useOES) {
			// This scratch array is reused for positions, tangents and UVs. It is sized for 3
			// per vertex, which also covers the 2 per vertex of the UVs.
			verts = new short[sizeVerts]; // half floats for verts
		}
		
		if (makeTangents) {
			// Must run before the frame loop, which reads data.tangents.
			data.computeTangents();
		}
		
		// Room for two buffer names, the most any single glGenBuffers call here requests.
		ByteBuffer bb = ByteBuffer.allocateDirect(2 * 4); // 4 bytes per int
		bb.order(ByteOrder.nativeOrder());
		
		// bbVerts and bbNormal are reused for every frame and overwritten each iteration.
		ByteBuffer bbVerts = ByteBuffer.allocateDirect(vertBufferSize);
		bbVerts.order(ByteOrder.nativeOrder());

		ByteBuffer bbNormal = ByteBuffer.allocateDirect(normalBufferSize);
		bbNormal.order(ByteOrder.nativeOrder());
		
		IntBuffer tempBuffer = bb.asIntBuffer();
		
		// for each frame, make a vertex buffer, 
		for (int i=0; i<data.frames; i++) {
			
			frames[i] = new FrameBuffers(this); 
			FrameBuffers frame = frames[i];

			if (useOES) {
				// convert vert floats into shorts
				int vcount = sizeVerts;
				// origPos starts at frame i's slice. For example, frame 2 of a 100-vertex mesh
				// starts at 600.
				for (int i2=0, origPos=i*vcount; i2<vcount; i2++, origPos++) {
					verts[i2] = Utility.floatToHalf(data.vertices[origPos]);
				}
				
				bbVerts.asShortBuffer().put(verts, 0, vcount);
			} else {
				bbVerts.asFloatBuffer().put(data.vertices, i*sizeVerts, sizeVerts);
			}
			bbVerts.position(0);
			// Normals use the same per-frame offset as positions, since both have three components
			// per vertex.
			bbNormal.put(data.packedNormals, i*sizeVerts, sizeVerts);
			// Rewinding after each put lets GL read from offset 0, and the next frame's put
			// overwrites from 0 instead of running past the buffer's end.
			bbNormal.position(0);
			
			// and bind them to the frame
			
			// positions //
			GL20.gl.glGenBuffers(2, tempBuffer);
			frame.vertexBuffer = tempBuffer.get(0);
			GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, frame.vertexBuffer);    
			GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, vertBufferSize,
					bbVerts, GLES20.GL_STATIC_DRAW); 
			frame.normalBuffer = tempBuffer.get(1);
			
			// packed normals //
			GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, frame.normalBuffer);    
			GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, normalBufferSize,
					bbNormal, GLES20.GL_STATIC_DRAW); 
			
			if (makeTangents) {
				
				// Allocated anew for each frame.
				ByteBuffer bbTangent = Utility.newByteBuffer(vertBufferSize);

				if (useOES) {
					// convert tangent floats into shorts
					int vcount = sizeVerts;
					for (int i2=0, origPos=i*vcount; i2<vcount; i2++, origPos++) {
						verts[i2] = Utility.floatToHalf(data.tangents[origPos]);
					}
					bbTangent.asShortBuffer().put(verts, 0, vcount);
				} else {
					bbTangent.asFloatBuffer().put(data.tangents, i*sizeVerts, sizeVerts);
				}
				bbTangent.position(0);

				// tangents //
				GL20.gl.glGenBuffers(1, tempBuffer);
				frame.tangentBuffer = tempBuffer.get(0);
				GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, frame.tangentBuffer);    
				GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, vertBufferSize,
						bbTangent, GLES20.GL_STATIC_DRAW); 
			}
		}
		
		// for tex coords //
		ByteBuffer bbTemp = Utility.newByteBuffer(uvBufferSize);
		
		if (useOES) {
			// data.uvs must not hold more than vertexCount * 3 values, or the scratch array
			// overflows.
			int uvCount = data.uvs.length;
			for (int i=0; i<uvCount; i++) {
				verts[i] = Utility.floatToHalf(data.uvs[i]);
			}
			bbTemp.asShortBuffer().put(verts, 0, uvCount);
		} else {
			bbTemp.asFloatBuffer().put(data.uvs);
		}
		
		bbTemp.position(0);

		// for vertex indices //
		ByteBuffer bbIndices = ByteBuffer.allocateDirect(indexBufferSize);
		bbIndices.order(ByteOrder.nativeOrder());
		ShortBuffer siBuffer = bbIndices.asShortBuffer();
		siBuffer.clear();
		siBuffer.put(data.indices);
		siBuffer.position(0);
		// Equals data.indices.length, because the buffer was sized to exactly that many shorts.
		indexCount = siBuffer.capacity();
		
		// just share a single index buffer for all frames //
		GL20.gl.glGenBuffers(2, tempBuffer);
		indexBuffer = tempBuffer.get(0);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
		GL20.gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferSize, 
				siBuffer, GLES20.GL_STATIC_DRAW); 

		// uvs to the second buffer //
		uvBuffer = tempBuffer.get(1);
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBuffer);
		GL20.gl.glBufferData(GLES20.GL_ARRAY_BUFFER, uvBufferSize, 
				bbTemp, GLES20.GL_STATIC_DRAW); 
		
		// colors //
		if (data.colors != null) {
			ByteBuffer bbColor = ByteBuffer.allocateDirect(sizeColors);
			bbColor.order(ByteOrder.nativeOrder());
			bbColor.clear();
			bbColor.put(data.colors);
			bbColor.position(0);
			
			GL20.gl.glGenBuffers(1, tempBuffer);
			colorBuffer = tempBuffer.get(0);
			GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, colorBuffer);
			GL20.gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, sizeColors, 
					bbColor, GLES20.GL_STATIC_DRAW);
		}
		
		// Leaves no buffer bound, so later GL calls cannot change these buffers by accident.
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Relies on bindFrame having bound indexBuffer; offset 0 draws every index from the start.
	 */
	public void draw() {
		GL20.gl.glDrawElements(GLES20.GL_TRIANGLES, indexCount, 
				GLES20.GL_UNSIGNED_SHORT, 0);
	}
	
	// if frameNum2 is -1, the blend amount is ignored
	public void bindFrame(AttribBinder binder, int frameNum, int frameNum2, float t) {

		// fall back to frame 0 on invalid frame numbers
		if (frameNum >= frames.length || frameNum < 0) {
			Log.error("ERROR: Mesh.renderFrame ("+sourceName+") given a frameNum outside of frames.length: "+frameNum);
			frameNum = 0;
		}
		if (frameNum2 >= frames.length) {
			Log.error("ERROR: Mesh.renderFrame ("+sourceName+") given a blendFrame outside of frames.length: "+frameNum2);
			frameNum2 = 0;
		}
		
		FrameBuffers frame = frames[frameNum];
		
		// Attribute slots: 0 position, 1 normal, 2 color, 3 tangent, 4 UV, and 6 to 8 the second
		// frame. Normals are normalized signed bytes, so 127 maps to about 1.0.
		binder.setAttribute(0, frame.vertexBuffer, componentType, false);
		binder.setAttribute(1, frame.normalBuffer, GLES20.GL_BYTE, true);
		
		// set the UVs on the second buffer
		binder.setAttribute(4, uvBuffer, componentType, false);

		if (colorBuffer > 0) {
			binder.setAttribute(2, colorBuffer, GLES20.GL_UNSIGNED_BYTE, true);
		}

		if (frame.tangentBuffer > 0) {
			binder.setAttribute(3, frame.tangentBuffer, componentType, false);
		}
		
		// The second frame's buffers and the blend factor t in uniform 28 are set only when the
		// binder has slot 6, so binders without it draw frameNum alone.
		if (frameNum2 != -1 && binder.hasAttribute(6)) {
			// set second frame vertices too
			FrameBuffers frame2 = frames[frameNum2];
			binder.setAttribute(6, frame2.vertexBuffer, componentType, false);
			binder.setAttribute(7, frame2.normalBuffer, GLES20.GL_BYTE, true);
			if (frame2.tangentBuffer > 0) {
				binder.setAttribute(8, frame2.tangentBuffer, componentType, false);
			}
			binder.setUniform(28, t);
		}

		// draw reads its indices from this binding.
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
	}

	/**
	 * Clears both targets after drawing, matching the cleanup at the end of loadData.
	 */
	public void unbind() {
		GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GL20.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

}
