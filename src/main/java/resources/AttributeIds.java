/*
 * Holds int index constants written in hex, plus int arrays of attribute ids, with no methods and
 * nothing but static finals. Per the class comment, the indices point into the arrays, so each
 * constant means a position. Inserting or removing an id in an array shifts every later position.
 * Within each non-empty array the ids ascend: the smaller values, around 16.8 million, come first
 * and the larger ones, around 2.13 billion, follow. Constants are declared in name order, not by
 * value or by array, and many share a value.
 */
package resources;

// Styleable attribute indices and the attribute id arrays they index into.
final public class AttributeIds {

	/**
	 * Constants with the same letter but different digit suffixes are unrelated by value: attrA is
	 * 2, attrA0 1, attrA1 4, attrA2 2, attrA3 1. Equal values such as attrA and attrA2 carry no
	 * link by themselves; each is read against the array it indexes.
	 */
	public static final int  attrA   = 0x00000002;
	public static final int  attrA0  = 0x00000001;
	/**
	 * attrA1 through attrS1 step by one in name order from 4 to 22, for example attrG1 is 0x0a =
	 * 10. An array indexed by attrS1 needs at least 23 entries.
	 */
	public static final int  attrA1  = 0x00000004;
	public static final int  attrA2  = 0x00000002;
	public static final int  attrA3  = 0x00000001;
	public static final int  attrB   = 0x00000003;
	/**
	 * attrB0 is 0x56 = 86, and attrC0 through attrM0 run 0x74 to 0x7e, that is 116 to 126.
	 * styleableLowerY0 has 127 entries and no other array here has more than 30, so these indices
	 * are in range only for that array.
	 */
	public static final int  attrB0  = 0x00000056;
	public static final int  attrB1  = 0x00000005;
	public static final int  attrB2  = 0x00000003;
	public static final int  attrB3  = 0x00000002;
	public static final int  attrC   = 0x00000004;
	public static final int  attrC0  = 0x00000074;
	public static final int  attrC1  = 0x00000006;
	public static final int  attrC2  = 0x00000004;
	public static final int  attrD   = 0x00000005;
	public static final int  attrD0  = 0x00000075;
	public static final int  attrD1  = 0x00000007;
	public static final int  attrD3  = 0x00000000;
	public static final int  attrE0  = 0x00000076;
	public static final int  attrE1  = 0x00000008;
	public static final int  attrE3  = 0x00000001;
	public static final int  attrF0  = 0x00000077;
	public static final int  attrF1  = 0x00000009;
	/**
	 * Uppercase suffix-2 constants count 0 to 5 from attrF2 to attrK2, then jump to 10 to 15 from
	 * attrL2 (0x0a) to attrQ2 (0x0f), so no constant in this run names 6 to 9.
	 */
	public static final int  attrF2  = 0x00000000;
	public static final int  attrF3  = 0x00000002;
	/**
	 * Unsuffixed uppercase constants form runs: attrA to attrD are 2 to 5, attrG to attrN 0 to 7,
	 * attrQ to attrS 1 to 3, attrU to attrX 0 to 3, and attrZ is 0.
	 */
	public static final int  attrG   = 0x00000000;
	public static final int  attrG0  = 0x00000078;
	public static final int  attrG1  = 0x0000000a;
	public static final int  attrG2  = 0x00000001;
	public static final int  attrH   = 0x00000001;
	public static final int  attrH0  = 0x00000079;
	public static final int  attrH1  = 0x0000000b;
	public static final int  attrH2  = 0x00000002;
	public static final int  attrI   = 0x00000002;
	public static final int  attrI0  = 0x0000007a;
	public static final int  attrI1  = 0x0000000c;
	public static final int  attrI2  = 0x00000003;
	public static final int  attrJ   = 0x00000003;
	public static final int  attrJ0  = 0x0000007b;
	public static final int  attrJ1  = 0x0000000d;
	public static final int  attrJ2  = 0x00000004;
	public static final int  attrK   = 0x00000004;
	public static final int  attrK0  = 0x0000007c;
	public static final int  attrK1  = 0x0000000e;
	public static final int  attrK2  = 0x00000005;
	public static final int  attrL   = 0x00000005;
	public static final int  attrL0  = 0x0000007d;
	public static final int  attrL1  = 0x0000000f;
	public static final int  attrL2  = 0x0000000a;
	public static final int  attrM   = 0x00000006;
	public static final int  attrM0  = 0x0000007e;
	public static final int  attrM1  = 0x00000010;
	public static final int  attrM2  = 0x0000000b;
	public static final int  attrN   = 0x00000007;
	public static final int  attrN1  = 0x00000011;
	public static final int  attrN2  = 0x0000000c;
	/**
	 * After the large suffix-0 values, attrO0 and attrQ0 are 0, attrR0 to attrT0 are 1 to 3, and
	 * attrV0 to attrY0 repeat 0 to 3.
	 */
	public static final int  attrO0  = 0x00000000;
	public static final int  attrO1  = 0x00000012;
	public static final int  attrO2  = 0x0000000d;
	public static final int  attrP1  = 0x00000013;
	public static final int  attrP2  = 0x0000000e;
	public static final int  attrQ   = 0x00000001;
	public static final int  attrQ0  = 0x00000000;
	public static final int  attrQ1  = 0x00000014;
	public static final int  attrQ2  = 0x0000000f;
	public static final int  attrR   = 0x00000002;
	public static final int  attrR0  = 0x00000001;
	public static final int  attrR1  = 0x00000015;
	public static final int  attrS   = 0x00000003;
	public static final int  attrS0  = 0x00000002;
	public static final int  attrS1  = 0x00000016;
	/**
	 * A second suffix-2 run starts at attrS2 = 0, skips 1 with attrT2 = 2, and climbs to attrZ2 =
	 * 8.
	 */
	public static final int  attrS2  = 0x00000000;
	public static final int  attrT0  = 0x00000003;
	public static final int  attrT2  = 0x00000002;
	public static final int  attrU   = 0x00000000;
	/**
	 * attrU1, attrV1, attrW1 and attrX1 are 1, 5, 7 and 8, and attrZ1 is 0; these sit outside the
	 * 4-to-22 run that ends at attrS1.
	 */
	public static final int  attrU1  = 0x00000001;
	public static final int  attrU2  = 0x00000003;
	public static final int  attrV   = 0x00000001;
	public static final int  attrV0  = 0x00000000;
	public static final int  attrV1  = 0x00000005;
	public static final int  attrV2  = 0x00000004;
	public static final int  attrW   = 0x00000002;
	public static final int  attrW0  = 0x00000001;
	public static final int  attrW1  = 0x00000007;
	public static final int  attrW2  = 0x00000005;
	public static final int  attrX   = 0x00000003;
	public static final int  attrX0  = 0x00000002;
	public static final int  attrX1  = 0x00000008;
	public static final int  attrX2  = 0x00000006;
	public static final int  attrY0  = 0x00000003;
	public static final int  attrY2  = 0x00000007;
	public static final int  attrZ   = 0x00000000;
	public static final int  attrZ1  = 0x00000000;
	public static final int  attrZ2  = 0x00000008;
	/**
	 * Lowercase suffix-0 constants count 1 to 6 from attrLowerA0 to attrLowerF0, restart at 1 with
	 * attrLowerH0 and rise to 15 at attrLowerV0. attrLowerW0 and attrLowerX0 are 0x12 = 18 and
	 * 0x13 = 19, and attrLowerZ0 is 0.
	 */
	public static final int  attrLowerA0 = 0x00000001;
	public static final int  attrLowerA2 = 0x00000002;
	/**
	 * attrLowerA3 through attrLowerU3 step by one from 9 to 0x1d = 29, so an array indexed by
	 * attrLowerU3 needs at least 30 entries. Only styleableR2 (30) and styleableLowerY0 (127) are
	 * that long. attrLowerW3, attrLowerX3 and attrLowerZ3 fall back to 0, 4 and 0.
	 */
	public static final int  attrLowerA3 = 0x00000009;
	/**
	 * Unsuffixed lowercase constants rise with gaps. attrLowerB to attrLowerE are 0 to 3, then
	 * come 7, 9, 10, 12, 13, 14, 15, 17, 20, 22, and 25 to 28 up to attrLowerS. attrLowerU,
	 * attrLowerW and attrLowerZ return to 0. Index 28 needs an array of at least 29 entries, such
	 * as styleableMain.
	 */
	public static final int  attrLowerB  = 0x00000000;
	public static final int  attrLowerB0 = 0x00000002;
	/**
	 * Lowercase suffix-1 constants run 0 to 8 from attrLowerB1 to attrLowerJ1. attrLowerM1 and
	 * attrLowerN1 are 0 and 1, attrLowerP1 restarts at 0 and counts to 5 at attrLowerU1, and
	 * attrLowerW1 to attrLowerZ1 go 0 to 3.
	 */
	public static final int  attrLowerB1 = 0x00000000;
	public static final int  attrLowerB3 = 0x0000000a;
	public static final int  attrLowerC  = 0x00000001;
	public static final int  attrLowerC0 = 0x00000003;
	public static final int  attrLowerC1 = 0x00000001;
	public static final int  attrLowerC3 = 0x0000000b;
	public static final int  attrLowerD  = 0x00000002;
	public static final int  attrLowerD0 = 0x00000004;
	public static final int  attrLowerD1 = 0x00000002;
	/**
	 * Lowercase suffix-2 constants start at attrLowerD2 = 0, apart from attrLowerA2 = 2. From
	 * attrLowerH2 to attrLowerV2 each equals the suffix-0 constant with the same letter, for
	 * example attrLowerK0 = attrLowerK2 = 4. attrLowerW2 is 16 while attrLowerW0 is 18, and
	 * attrLowerY2 and attrLowerZ2 restart at 0 and 1.
	 */
	public static final int  attrLowerD2 = 0x00000000;
	public static final int  attrLowerD3 = 0x0000000c;
	public static final int  attrLowerE  = 0x00000003;
	public static final int  attrLowerE0 = 0x00000005;
	public static final int  attrLowerE1 = 0x00000003;
	public static final int  attrLowerE2 = 0x00000001;
	public static final int  attrLowerE3 = 0x0000000d;
	public static final int  attrLowerF  = 0x00000007;
	public static final int  attrLowerF0 = 0x00000006;
	public static final int  attrLowerF1 = 0x00000004;
	public static final int  attrLowerF3 = 0x0000000e;
	public static final int  attrLowerG  = 0x00000009;
	public static final int  attrLowerG1 = 0x00000005;
	public static final int  attrLowerG2 = 0x00000000;
	public static final int  attrLowerG3 = 0x0000000f;
	public static final int  attrLowerH  = 0x0000000a;
	public static final int  attrLowerH0 = 0x00000001;
	public static final int  attrLowerH1 = 0x00000006;
	public static final int  attrLowerH2 = 0x00000001;
	public static final int  attrLowerH3 = 0x00000010;
	public static final int  attrLowerI  = 0x0000000c;
	public static final int  attrLowerI0 = 0x00000002;
	public static final int  attrLowerI1 = 0x00000007;
	public static final int  attrLowerI2 = 0x00000002;
	public static final int  attrLowerI3 = 0x00000011;
	public static final int  attrLowerJ  = 0x0000000d;
	public static final int  attrLowerJ0 = 0x00000003;
	public static final int  attrLowerJ1 = 0x00000008;
	public static final int  attrLowerJ2 = 0x00000003;
	public static final int  attrLowerJ3 = 0x00000012;
	public static final int  attrLowerK  = 0x0000000e;
	public static final int  attrLowerK0 = 0x00000004;
	public static final int  attrLowerK2 = 0x00000004;
	public static final int  attrLowerK3 = 0x00000013;
	public static final int  attrLowerL  = 0x0000000f;
	public static final int  attrLowerL0 = 0x00000005;
	public static final int  attrLowerL2 = 0x00000005;
	public static final int  attrLowerL3 = 0x00000014;
	public static final int  attrLowerM  = 0x00000011;
	public static final int  attrLowerM0 = 0x00000006;
	public static final int  attrLowerM1 = 0x00000000;
	public static final int  attrLowerM2 = 0x00000006;
	public static final int  attrLowerM3 = 0x00000015;
	public static final int  attrLowerN  = 0x00000014;
	public static final int  attrLowerN0 = 0x00000007;
	public static final int  attrLowerN1 = 0x00000001;
	public static final int  attrLowerN2 = 0x00000007;
	public static final int  attrLowerN3 = 0x00000016;
	public static final int  attrLowerO  = 0x00000016;
	public static final int  attrLowerO0 = 0x00000008;
	public static final int  attrLowerO2 = 0x00000008;
	public static final int  attrLowerO3 = 0x00000017;
	public static final int  attrLowerP  = 0x00000019;
	public static final int  attrLowerP0 = 0x00000009;
	public static final int  attrLowerP1 = 0x00000000;
	public static final int  attrLowerP2 = 0x00000009;
	public static final int  attrLowerP3 = 0x00000018;
	public static final int  attrLowerQ  = 0x0000001a;
	public static final int  attrLowerQ0 = 0x0000000a;
	public static final int  attrLowerQ1 = 0x00000001;
	public static final int  attrLowerQ2 = 0x0000000a;
	public static final int  attrLowerQ3 = 0x00000019;
	public static final int  attrLowerR  = 0x0000001b;
	public static final int  attrLowerR0 = 0x0000000b;
	public static final int  attrLowerR1 = 0x00000002;
	public static final int  attrLowerR2 = 0x0000000b;
	public static final int  attrLowerR3 = 0x0000001a;
	public static final int  attrLowerS  = 0x0000001c;
	public static final int  attrLowerS0 = 0x0000000c;
	public static final int  attrLowerS1 = 0x00000003;
	public static final int  attrLowerS2 = 0x0000000c;
	public static final int  attrLowerS3 = 0x0000001b;
	public static final int  attrLowerT0 = 0x0000000d;
	public static final int  attrLowerT1 = 0x00000004;
	public static final int  attrLowerT2 = 0x0000000d;
	public static final int  attrLowerT3 = 0x0000001c;
	public static final int  attrLowerU  = 0x00000000;
	public static final int  attrLowerU0 = 0x0000000e;
	public static final int  attrLowerU1 = 0x00000005;
	public static final int  attrLowerU2 = 0x0000000e;
	public static final int  attrLowerU3 = 0x0000001d;
	public static final int  attrLowerV0 = 0x0000000f;
	public static final int  attrLowerV2 = 0x0000000f;
	public static final int  attrLowerW  = 0x00000000;
	public static final int  attrLowerW0 = 0x00000012;
	public static final int  attrLowerW1 = 0x00000000;
	public static final int  attrLowerW2 = 0x00000010;
	public static final int  attrLowerW3 = 0x00000000;
	public static final int  attrLowerX0 = 0x00000013;
	public static final int  attrLowerX1 = 0x00000001;
	public static final int  attrLowerX3 = 0x00000004;
	public static final int  attrLowerY1 = 0x00000002;
	public static final int  attrLowerY2 = 0x00000000;
	public static final int  attrLowerZ  = 0x00000000;
	public static final int  attrLowerZ0 = 0x00000000;
	public static final int  attrLowerZ1 = 0x00000003;
	public static final int  attrLowerZ2 = 0x00000001;
	public static final int  attrLowerZ3 = 0x00000000;
	/**
	 * 29 ids, so indices 0 to 28 are valid. Five ids also appear in styleableLowerY at other
	 * positions; for example, 2130903483 is index 13 here but index 3 there, so one id needs a
	 * different index per array. The ids from 2130903287 to 2130903292 sit at 3 to 8 here and at 5
	 * to 10 in styleableR2.
	 */
	public static final int[] styleableMain = new int[] {
	 2130903103,2130903110,2130903111,2130903287,
	 2130903288,2130903289,2130903290,2130903291,
	 2130903292,2130903330,2130903346,2130903347,
	 2130903378,2130903483,2130903490,2130903496,
	 2130903497,2130903501,2130903524,2130903545,
	 2130903659,2130903747,2130903794,2130903802,
	 2130903803,2130903893,2130903897,2130904009,
	 2130904022,
	};

	/**
	 * Only index 0 is valid; the same id is also index 0 of styleableLowerK1.
	 */
	public static final int[] styleableLowerT = new int[] {
	 16842931,
	};

	/**
	 * A single id, so only index 0 is valid.
	 */
	public static final int[] styleableLowerV = new int[] {
	 16843071,
	};

	/**
	 * Empty, so its length is 0 and any index into it throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] styleableLowerX = new int[] {
	};

	/**
	 * Six ids, indices 0 to 5; all but 2130903226 also appear in styleableMain.
	 */
	public static final int[] styleableLowerY = new int[] {
	 2130903103,2130903110,2130903226,2130903483,
	 2130903897,2130904022,
	};

	/**
	 * Two ids, indices 0 and 1.
	 */
	public static final int[] styleableE = new int[] {
	 2130903400,2130903530,
	};

	/**
	 * Eight ids, indices 0 to 7. 16842994 is index 0 here and index 1 in styleableC3.
	 */
	public static final int[] styleableF = new int[] {
	 16842994,2130903161,2130903162,2130903648,
	 2130903649,2130903743,2130903849,2130903851,
	};

	/**
	 * Also empty, with length 0.
	 */
	public static final int[] styleableO = new int[] {
	};

	/**
	 * Four ids, indices 0 to 3, one smaller id first.
	 */
	public static final int[] styleableP = new int[] {
	 16843033,2130903868,2130904007,2130904008,
	};

	/**
	 * Four ids; 16843074 is index 0 here and index 2 in styleableD2.
	 */
	public static final int[] styleableT = new int[] {
	 16843074,2130904003,2130904004,2130904005,
	};

	/**
	 * Seven ids, all from the smaller range; 16842804 is also index 0 of styleableLowerG0.
	 */
	public static final int[] styleableY = new int[] {
	 16842804,16843117,16843118,16843119,
	 16843120,16843666,16843667,
	};

	/**
	 * 22 ids, indices 0 to 21. 2130903463, 2130903472, 2130903938 and 2130903987 sit at 16, 17, 20
	 * and 21 here but at 12 to 15 in styleableE2.
	 */
	public static final int[] styleableLowerG0 = new int[] {
	 16842804,2130903097,2130903098,2130903099,
	 2130903100,2130903101,2130903359,2130903360,
	 2130903361,2130903362,2130903364,2130903365,
	 2130903366,2130903367,2130903382,2130903432,
	 2130903463,2130903472,2130903571,2130903641,
	 2130903938,2130903987,
	};

	/**
	 * 127 ids, indices 0 to 126, the longest array. Two smaller ids lead, and the last id,
	 * 2130904076, sits at index 126.
	 */
	public static final int[] styleableLowerY0 = new int[] {
	 16842839,16842926,2130903040,2130903041,
	 2130903042,2130903043,2130903044,2130903045,
	 2130903046,2130903047,2130903048,2130903049,
	 2130903050,2130903051,2130903052,2130903054,
	 2130903055,2130903056,2130903057,2130903058,
	 2130903059,2130903060,2130903061,2130903062,
	 2130903063,2130903064,2130903065,2130903066,
	 2130903067,2130903068,2130903069,2130903070,
	 2130903071,2130903072,2130903077,2130903079,
	 2130903080,2130903081,2130903082,2130903096,
	 2130903136,2130903154,2130903155,2130903156,
	 2130903157,2130903158,2130903164,2130903165,
	 2130903180,2130903189,2130903239,2130903240,
	 2130903241,2130903243,2130903244,2130903245,
	 2130903246,2130903263,2130903265,2130903276,
	 2130903302,2130903343,2130903344,2130903345,
	 2130903349,2130903354,2130903371,2130903372,
	 2130903375,2130903376,2130903377,2130903496,
	 2130903512,2130903644,2130903645,2130903646,
	 2130903647,2130903650,2130903651,2130903652,
	 2130903653,2130903654,2130903655,2130903656,
	 2130903657,2130903658,2130903771,2130903772,
	 2130903773,2130903793,2130903795,2130903807,
	 2130903809,2130903810,2130903811,2130903828,
	 2130903831,2130903832,2130903833,2130903861,
	 2130903862,2130903904,2130903961,2130903963,
	 2130903964,2130903965,2130903967,2130903968,
	 2130903969,2130903970,2130903976,2130903977,
	 2130904024,2130904025,2130904027,2130904028,
	 2130904058,2130904067,2130904068,2130904069,
	 2130904070,2130904071,2130904072,2130904073,
	 2130904074,2130904075,2130904076,
	};

	/**
	 * A single id at index 0.
	 */
	public static final int[] styleableN0 = new int[] {
	 2130903083,
	};

	/**
	 * Four ids, indices 0 to 3, one smaller id first.
	 */
	public static final int[] styleableP0 = new int[] {
	 16843016,2130903177,2130903178,2130903179,
	};

	/**
	 * Four ids, laid out like styleableP0: one smaller id, then three larger.
	 */
	public static final int[] styleableU0 = new int[] {
	 16843015,2130903159,2130903166,2130903167,
	};

	/**
	 * Eight ids, indices 0 to 7, all from the larger range.
	 */
	public static final int[] styleableZ0 = new int[] {
	 2130903093,2130903094,2130903120,2130903238,
	 2130903363,2130903477,2130903860,2130903991,
	};

	/**
	 * Nine ids: five smaller, then four larger. 16842927 is also index 0 of styleableR2, and
	 * 2130903347 is index 11 of styleableMain.
	 */
	public static final int[] styleableLowerA1 = new int[] {
	 16842927,16842948,16843046,16843047,
	 16843048,2130903347,2130903352,2130903708,
	 2130903845,
	};

	/**
	 * Four ids, all from the smaller range.
	 */
	public static final int[] styleableLowerK1 = new int[] {
	 16842931,16842996,16842997,16843137,
	};

	/**
	 * Two ids, indices 0 and 1.
	 */
	public static final int[] styleableLowerL1 = new int[] {
	 16843436,16843437,
	};

	/**
	 * Six ids; five of them also appear in styleableLowerV1, but 16843232 does not.
	 */
	public static final int[] styleableLowerO1 = new int[] {
	 16842766,16842960,16843156,16843230,
	 16843231,16843232,
	};

	/**
	 * 23 ids, indices 0 to 22: thirteen smaller ids, then ten larger ones.
	 */
	public static final int[] styleableLowerV1 = new int[] {
	 16842754,16842766,16842960,16843014,
	 16843156,16843230,16843231,16843233,
	 16843234,16843235,16843236,16843237,
	 16843375,2130903053,2130903073,2130903075,
	 2130903085,2130903286,2130903507,2130903508,
	 2130903754,2130903843,2130904030,
	};

	/**
	 * Nine ids, seven smaller and two larger; 16842926 is also index 1 of styleableLowerY0.
	 */
	public static final int[] styleableT1 = new int[] {
	 16842926,16843052,16843053,16843054,
	 16843055,16843056,16843057,2130903799,
	 2130903887,
	};

	/**
	 * Three ids; 16843126 is index 0 here and index 1 in styleableLowerX2.
	 */
	public static final int[] styleableY1 = new int[] {
	 16843126,16843465,2130903761,
	};

	/**
	 * A single id at index 0.
	 */
	public static final int[] styleableLowerB2 = new int[] {
	 2130903876,
	};

	/**
	 * Two ids, indices 0 and 1.
	 */
	public static final int[] styleableLowerC2 = new int[] {
	 2130903763,2130903769,
	};

	/**
	 * 17 ids, indices 0 to 16; 16842970 is index 0 here and index 1 in styleableLowerV3.
	 */
	public static final int[] styleableLowerF2 = new int[] {
	 16842970,16843039,16843296,16843364,
	 2130903219,2130903279,2130903338,2130903479,
	 2130903509,2130903572,2130903804,2130903805,
	 2130903826,2130903827,2130903892,2130903901,
	 2130904060,
	};

	/**
	 * Five ids; 2130903794 also appears in styleableMain and styleableR2.
	 */
	public static final int[] styleableLowerX2 = new int[] {
	 16842930,16843126,16843131,16843362,
	 2130903794,
	};

	/**
	 * 14 ids, indices 0 to 13, three smaller ids first.
	 */
	public static final int[] styleableD2 = new int[] {
	 16843044,16843045,16843074,2130903848,
	 2130903867,2130903902,2130903903,2130903905,
	 2130903997,2130903998,2130903999,2130904035,
	 2130904042,2130904043,
	};

	/**
	 * 16 ids: twelve smaller, then four larger at indices 12 to 15.
	 */
	public static final int[] styleableE2 = new int[] {
	 16842901,16842902,16842903,16842904,
	 16842906,16842907,16843105,16843106,
	 16843107,16843108,16843692,16844165,
	 2130903463,2130903472,2130903938,2130903987,
	};

	/**
	 * 30 ids, indices 0 to 29; with styleableLowerY0 it is one of only two arrays long enough for
	 * index 29.
	 */
	public static final int[] styleableR2 = new int[] {
	 16842927,16843072,2130903160,2130903227,
	 2130903228,2130903287,2130903288,2130903289,
	 2130903290,2130903291,2130903292,2130903659,
	 2130903660,2130903701,2130903709,2130903744,
	 2130903745,2130903794,2130903893,2130903895,
	 2130903896,2130904009,2130904013,2130904014,
	 2130904015,2130904016,2130904017,2130904018,
	 2130904020,2130904021,
	};

	/**
	 * Five ids, indices 0 to 4, two smaller ids first.
	 */
	public static final int[] styleableLowerV3 = new int[] {
	 16842752,16842970,2130903765,2130903768,
	 2130903989,
	};

	/**
	 * Three ids, indices 0 to 2.
	 */
	public static final int[] styleableLowerY3 = new int[] {
	 16842964,2130903112,2130903113,
	};

	/**
	 * Three ids, all from the smaller range; 16842960 also appears in styleableLowerO1 and
	 * styleableLowerV1.
	 */
	public static final int[] styleableC3 = new int[] {
	 16842960,16842994,16842995,
	};


}
