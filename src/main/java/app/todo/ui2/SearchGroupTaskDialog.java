/*
 * Runs a live search over the repository: each text change in the input re-runs the query and
 * refreshes the result list. Input shorter than two characters shows the empty-state message
 * instead of searching; longer input goes to the repository's search, and the hits appear through
 * SearchAdapter, which closes this dialog when the user navigates to a hit. setupViews, called
 * from onCreateView, fetches the repository, attaches the text watcher, raises the keyboard and
 * starts in the empty state.
 */
package app.todo.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.todo.R;

import java.util.ArrayList;

import app.todo.ui.SearchAdapter;
import errors.ErrorLogger;
import repository.RepositoryProvider;
import repository.TaskRepository;
import listeners.SearchNavigator;

public class SearchGroupTaskDialog extends DialogFragment {

    protected TaskRepository groupService;

    private View rootView;

    private void setupViews(){
        initService();
        getSearchInput().addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // With the threshold at two, "a" clears the results and "ab" searches; the
                        // raw text is counted, so two spaces also search.
                        if (s.toString().length() < 2){
                            // update (remove from list)
                            showEmptyState();
                        }else{
                            // Each keystroke past the threshold runs a new search directly in this
                            // callback, on the thread that delivers text changes.
                            runSearch(s.toString());
                        }
                    }
                }
        );
        // The keyboard request is delayed 200 ms inside showKeyboard.
        showKeyboard(getSearchInput());
        resetResults();
    }

    private void runSearch(String searchCriteria){
        try{
            // The result is cast to a raw ArrayList; any other list type throws here and ends in
            // the catch below.
            ArrayList items = (ArrayList)groupService.search(searchCriteria);

            if(items == null || items.size() == 0){
                getResultList().setVisibility(View.GONE);
                getNoEventsText().setVisibility(View.VISIBLE);
            }else{
                getNoEventsText().setVisibility(View.GONE);
                getResultList().setVisibility(View.VISIBLE);
                showResults(items, searchCriteria);
            }
        }catch (Exception ex){
            // Any failure is logged, and the list is hidden behind the empty-state message instead
            // of showing old results.
            ErrorLogger.log(ex);
            resetResults();
        }
    }

    private void showResults(ArrayList items, String searchCriteria){

        // A new adapter is built for each search, and the search text is passed along with the
        // hits.
        SearchAdapter searchAdapter = new SearchAdapter(getActivity(), items, searchCriteria);
        searchAdapter.setNavigator(new SearchNavigator() {
            @Override
            public void onNavigate() {
                // dismiss search dialog
                dismiss();
            }
        });

        getResultList().setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
    }




    /**
     * Focus is taken now, but the keyboard is requested after 200 ms, and that step is skipped if
     * the fragment has lost its activity.
     */
    private void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Hides the list but keeps its adapter; the next search with results replaces it.
     */
    private void showEmptyState(){
        getResultList().setVisibility(View.GONE);
        getNoEventsText().setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_search_group_task, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    private EditText getSearchInput(){
        return (EditText)rootView.findViewById(R.id.etSearchCriteria);
    }

    private ListView getResultList(){
        return (ListView)rootView.findViewById(R.id.lstEvents);
    }

    private TextView getNoEventsText(){
        return (TextView)rootView.findViewById(R.id.tvNoEvents);
    }

    /**
     * The starting state and the error state look the same as the too-short state.
     */
    private void resetResults(){
        showEmptyState();
    }

    private void initService(){
        groupService = RepositoryProvider.getRepository();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
