/*
 * Declares four int constants holding string resource ids, named by ordinal rather than by
 * content.
 */
package resources;

// Resource ids of string resources.
final public class StringIds {

	public static final int  firstStringId  = 2131755013;
	public static final int  secondStringId  = 2131755497;
	public static final int  thirdStringId  = 2131755509;
	public static final int  fourthStringId  = 2131755510;
}
