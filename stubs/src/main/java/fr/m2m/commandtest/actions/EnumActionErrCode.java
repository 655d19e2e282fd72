// Stand-in for the maker's command-test library (fr.m2m.commandtest): the outcome of an action.
package fr.m2m.commandtest.actions;

public enum EnumActionErrCode
{
	SUCCESS,
	FAILED,
	UNSUPPORTED
}
