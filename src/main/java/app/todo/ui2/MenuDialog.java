/*
 * Shows a titled list of menu entries and returns the one the user taps. The entries come as a
 * serializable list under MENU_ITEMS in the arguments, and the title comes from setTitle, which
 * must be called before the view is created. A tap takes the entry at that position and sends its
 * id as MENU_ITEM_ID with RESULT_OK to the target fragment, then dismisses.
 */
package app.todo.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.todo.R;

import menu.MenuItem2;
import app.todo.ui.MenuAdapter;

import java.util.ArrayList;

public class MenuDialog extends DialogFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Raw list from the arguments; each element is cast to MenuItem2 when tapped.
     */
    private ArrayList menuItems;
    private MenuItem2 selectedItem;
    /**
     * Set only through setTitle; if that was never called, the title view is given null and shows
     * no text.
     */
    private String title;
    private View rootView;

    private void returnSelection(){
        Intent intent = new Intent();
        intent.putExtra("MENU_ITEM_ID", selectedItem.getId());

        // A target fragment is required, and the result is handed to it directly by calling
        // onActivityResult.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    private void setupViews(){
        getMenuList().setOnItemClickListener(this);
        loadMenuItems();
    }

    private void loadMenuItems(){
        menuItems = (ArrayList)getArguments().getSerializable("MENU_ITEMS");
        getTitleView().setText(title);
        showMenuItems(menuItems);
    }

    private void showMenuItems(ArrayList menuItems){
        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuItems);
        getMenuList().setAdapter(menuAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuItems directly, which works because the adapter was built from this
        // same list.
        selectedItem = (MenuItem2)menuItems.get(position);
        returnSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_menu, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    private ListView getMenuList(){
        return (ListView)rootView.findViewById(R.id.lstMenuItems);
    }

    private TextView getTitleView(){
        return (TextView)rootView.findViewById(R.id.tvTitle);
    }

    public void setTitle(String title){
        this.title = title;
    }
}
