import java.io.IOException;
import java.io.InputStream;

/**
 * The CollisionDataLoader parses resource data with the goal of extracting numeric data for constructing collision areas.
 */
public class CollisionDataLoader
{
	// Shared string buffers for data parsing and accumulation
	public static StringBuffer buffer = new StringBuffer();
	private static InputStream stream = null;
	private static StringBuffer readBuffer = new StringBuffer();

	private static InputStream fileStream = null;

	// Search for substring index within target string
	public static final int findIndex(String target, String search)
	{
		return target.indexOf(search);
	}

	// Search for substring starting from given position
	public static final int findIndexFrom(String target, String search, int startPos)
	{
		return target.indexOf(search, startPos);
	}

	// Find position immediately after a substring occurrence
	public static final int findEndOf(String target, String search, int startPos)
	{
		return target.indexOf(search, startPos) + search.length();
	}

	// Advance past whitespace characters starting at position
	public static final int skipWhitespace(String target, int pos)
	{
		int len = target.length();
		while( pos < len )
		{
			char ch = target.charAt(pos);
			if( ch == '\r' || ch == '\n' || ch == ' ' || ch == '\t' )
			{
				pos++;
			}
			else
			{
				break;
			}
		}
		return pos;
	}

	/**
	 * Extract collision edge data as Point2Float array.
	 * @return Array of collision edges with coordinates and angles
	 */
public static Point2Float[] readCollisionEdges()
	{
		String data = buffer.toString();
		int pos;

		// Find and parse edge count value
		pos = findEndOf(data, "count=", data.indexOf("CollisionEdges"));
		int edgeCount;
		if( (edgeCount = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)))) == 0 )
		{
			return null;
		}

		Point2Float[] edges = new Point2Float[edgeCount];

		// Navigate to data section within braces
		pos = findEndOf(data, "{", pos);
		while( buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\r' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\n' )
		{
			pos++;
		}

		int endPos = data.indexOf("}", pos);

		// Parse each edge with its properties; an edge is only stored once it parsed completely
		int i = 0;
		while( i < edgeCount )
		{
			Point2Float edge = new Point2Float();
			try
			{
				pos = skipWhitespace(data, pos);

				// Extract coordinates and rotation angle
				edge.x = Integer.parseInt(data.substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);
				edge.y = Integer.parseInt(data.substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);
				edge.angle = Float.parseFloat(data.substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);
				edge.flags = Integer.parseInt(data.substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);
				edges[i++] = edge;
			}
			catch( Exception e )
			{
				System.out.println("Error when pos = " + pos);
				break;
			}
		}

		return edges;
	}

	/**
	 * Extract array of integers from specified data block.
	 * @param blockId Block identifier string to search for
	 * @param useSubfield Whether to use subfield structure
	 * @param defaultStride Default element stride
	 * @return Array of integer values
	 */
	public static int[] readIntArray(String blockId, boolean useSubfield, int defaultStride)
	{
		String data = buffer.toString();
		int pos = findEndOf(data, "count=", data.indexOf(blockId));
		int elementCount;
		if( (elementCount = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)))) == 0 )
		{
			return null;
		}

		// Handle subfield stride override
		int stride = defaultStride;
		if( useSubfield )
		{
			pos = findEndOf(data, "propertiesComponents=", pos);
			stride = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)));
		}

		int[] result = new int[elementCount * stride];
		pos = findEndOf(data, "{", pos);

		// Skip to data section
		while( buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\r' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\n' )
		{
			pos++;
		}

		int endPos = data.indexOf("}", pos);
		int resultIndex = 0;

		// Parse integer values
		while( pos < endPos )
		{
			try
			{
				result[resultIndex] = Integer.parseInt(data.substring(pos, data.indexOf(",", pos)));
				resultIndex++;
				pos = findEndOf(data, ",", pos);

				// Skip whitespace between values
				while( data.charAt(pos) == ' ' || data.charAt(pos) == '\r' || data.charAt(pos) == '\t' || data.charAt(pos) == '\n' )
				{
					pos++;
				}
			}
			catch( Exception e )
			{
				System.out.println("Error when pos = " + pos);
				break;
			}
		}

		return result;
	}

	/**
	 * Extract array of string values from specified data block.
	 * @param blockId Block identifier string to search for
	 * @param additionalOffset Not used
	 * @return Array of string values
	 */
public static String[] readStringArray(String blockId, int additionalOffset)
	{
		String data = buffer.toString();
		int pos = findEndOf(data, "count=", data.indexOf(blockId));
		int elementCount;
		if( (elementCount = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)))) == 0 )
		{
			return null;
		}

		String[] result = new String[elementCount];
		pos = findEndOf(data, "{", pos);

		// Skip to data section
		while( buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\r' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\n' )
		{
			pos++;
		}

		int endPos = data.indexOf("}", pos);
		int resultIndex = 0;

		// Parse string values
		while( pos < endPos )
		{
			try
			{
				result[resultIndex] = buffer.toString().substring(pos, data.indexOf(",", pos));
				resultIndex++;
				pos = findEndOf(data, ",", pos);

				// Skip whitespace between values
				while( buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\r' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\n' )
				{
					pos++;
				}
			}
			catch( Exception e )
			{
				System.out.println("Error in ReadWorldObjects = " + e);
				e.printStackTrace();
				break;
			}
		}

		return result;
	}

	/**
	 * Read integer array field from text data.
	 * @param data Text data to parse
	 * @param fieldName Name of field to read
	 * @return Parsed integer array
	 */
	public static int[] readIntArrayField(String data, String fieldName)
	{
		int pos;
		int[] result = null;

		// Find field by name with preceding tab character
		if( (pos = data.indexOf(fieldName)) != -1 && data.charAt(pos - 1) == '\t' )
		{
			pos = findEndOf(data, "count=", pos);
			int elementCount;
			result = new int[elementCount = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)))];

			// Skip to array data
			pos = findEndOf(data, "{", pos);
			while( data.charAt(pos) == ' ' || data.charAt(pos) == '\r' || data.charAt(pos) == '\t' || data.charAt(pos) == '\n' )
			{
				pos++;
			}

			// Parse array values
			for( int i = 0; i < elementCount; i++ )
			{
				result[i] = Integer.parseInt(data.toString().substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);

				// Skip whitespace between values
				while( data.charAt(pos) == ' ' || data.charAt(pos) == '\r' || data.charAt(pos) == '\t' || data.charAt(pos) == '\n' )
				{
					pos++;
				}
			}
		}

		// Return empty array if no data found
		if( result == null )
		{
			result = new int[0];
		}

		return result;
	}

	/**
	 * Extract pairs of integers from data blocks.
	 * @param blockId Block identifier string
	 * @return Integer array containing extracted pairs
	 */
	public static int[] readInts(String blockId)
	{
		return readIntArray(blockId, false, 2);
	}

	/**
	 * Extract triplets of integers from data blocks.
	 * @param blockId Block identifier string
	 * @return Integer array containing extracted triplets
	 */
	public static int[] readIntsStride3(String blockId)
	{
		return readIntArray(blockId, false, 3);
	}

	/**
	 * Load collision edge data from binary resources.
	 * @param resourcePath Resource file path
	 * @return Array of edge coordinates
	 */
	public static int[] loadCollisionEdges(String resourcePath)
	{
		int value = 0;

		stream = CollisionDataLoader.class.getResourceAsStream(resourcePath);
		if( stream == null )
		{
			return null;
		}

		readBuffer.setLength(0);

		// Read stream data into buffer
		try
		{
			while( (value = stream.read()) != -1 )
			{
				readBuffer.append((char)value);
			}
		}
		catch( Exception e )
		{
			System.out.println("Error reading mcol " + e);
			return null;
		}

		String data;
		int pos;
		if( (pos = (data = readBuffer.toString()).indexOf("CollisionEdges:")) == -1 )
		{
			System.out.println("Incorrect data in mcol ");
			return null;
		}

		pos = findEndOf(data, "count=", 0);
		int edgeCount;
		int[] edges = new int[(edgeCount = Integer.parseInt(data.substring(pos, data.indexOf(";", pos)))) * 4];

		pos = findEndOf(data, "{", pos);
		int index = 0;
		char current;

		// Parse edge data
		while( (current = data.charAt(pos)) != '}' )
		{
			if( current != ' ' && current != '\r' && current != '\t' && current != '\n' )
			{
				edges[index++] = Integer.parseInt(data.substring(pos, data.indexOf(",", pos)));
				pos = findEndOf(data, ",", pos);
			}
			else
			{
				pos++;
			}
		}

		try
		{
			stream.close();
		}
		catch( IOException e )
		{
		}
		stream = null;

		return edges;
	}

	// Check whether the buffer contains the given text
	public static boolean containsText(String token)
	{
		String data;
		if( (data = buffer.toString()).indexOf(token) != -1 )
		{
			return true;
		}
		return false;
	}

	// Open resource file for reading
	public static void openResource(String resourcePath)
	{
		fileStream = CollisionDataLoader.class.getResourceAsStream(resourcePath);
		buffer = new StringBuffer();
	}

	// Read data block from stream starting at position
	public static int readBlock(int startPos)
	{
		buffer = new StringBuffer();
		int firstByte = 0;
		boolean inBraces = false;
		int braceDepth = 0;

		try
		{
			// Read until end of block or stream
			while( (firstByte = fileStream.read()) != -1 )
			{
				buffer.append((char)firstByte);
				startPos++;

				if( firstByte == '{' )
				{
					if( !inBraces )
					{
						inBraces = true;
						braceDepth = 1;
					}
					else
					{
						braceDepth++;
					}
				}
				if( firstByte == '}' && inBraces )
				{
					braceDepth--;
				}

				if( inBraces && braceDepth == 0 )
				{
					break;
				}
			}
		}
		catch( Exception e )
		{
			System.out.println("Unable to create stream " + e);
		}

		return startPos;
	}

	// Append the rest of the current block to the buffer
	public static int skipBlock(int startPos)
	{
		try
		{
			int firstByte;
			int braceDepth = 1;

			// Read until matching closing brace
			while( (firstByte = fileStream.read()) != -1 )
			{
				buffer.append((char)firstByte);
				startPos++;

				if( firstByte == '{' )
				{
					braceDepth++;
				}
				if( firstByte == '}' )
				{
					braceDepth--;
				}

				if( braceDepth == 0 )
				{
					break;
				}
			}
		}
		catch( Exception e )
		{
			System.out.println("Unable to create stream " + e);
		}

		return startPos;
	}

	// Read to opening brace
	public static int readToOpenBrace(int startPos)
	{
		buffer = new StringBuffer();
		int firstByte = 0;

		try
		{
			while( (firstByte = fileStream.read()) != -1 )
			{
				buffer.append((char)firstByte);
				startPos++;

				if( firstByte == '{' )
				{
					break;
				}
			}
		}
		catch( Exception e )
		{
			System.out.println("Unable to create stream " + e);
		}

		return startPos;
	}

	// Close stream and release resources
	public static void closeStream()
	{
		try
		{
			fileStream.close();
		}
		catch( IOException e )
		{
			System.err.println("Error closeing IS in LRCParser: " + e);
		}

		fileStream = null;
		buffer = null;
		System.gc();
	}
}
