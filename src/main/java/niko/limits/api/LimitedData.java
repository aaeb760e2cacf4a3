package niko.limits.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What a limit lookup found: the matched types and data values and the limit, -1 when none applies.
 */
public class LimitedData {

	public List<String> Type = new ArrayList<String>();
	public List<Integer> Data = new ArrayList<Integer>();
	public int Limit;

}
