/*
 * Callback that is given the position of a selected item.
 */
package jp.co.norvivel.pet.ui.widgets.wheelpiker;

public interface LoopListener
{ 
  public  abstract void onItemSelect(int pos);
}
