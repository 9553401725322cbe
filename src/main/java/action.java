// --------------------------------------------------------- undo --------------------
class action {
	int type;   // type of operation for undo
	int par1;
	int par2;
	Object copyOfObj;

	Object copyOfObj2;   // second object


	/**
	 * Only the type is set here; par1, par2 and both copies start as 0 and null.
	 */
	action( int t ) {
		type = t;

	}

}
