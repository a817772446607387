/*
 * Shows the library's books in a searchable list that can be filtered by subject, plus a
 * horizontal strip of recent books, and opens a details screen for a tapped book. onCreate()
 * starts loadBooks(), whose response fills the parallel title, author, publisher and subject lists
 * and then calls loadSubjects(). That response rebuilds subjectNames and calls initViews(), which
 * builds the filter chips, the full book list and the strip. Search and filtering share the
 * adapter, the books and filteredBooks lists and the filterMode flag: choosing chips switches to
 * mode 1 and shows filteredBooks, and typing switches back to mode 0.
 */
package com.bralavo.progati.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.oshi.libsearchtoolbar.SearchAnimationToolbar;
import com.yalantis.filter.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Library extends AppCompatActivity implements com.yalantis.filter.listener.FilterListener<FilterItem>, SearchAnimationToolbar.OnSearchQueryChangedListener {

    private BookAdapter adapter;
    private RecyclerView bookList;
    private Filter<FilterItem> filter;
    private SearchAnimationToolbar toolbar;

    /**
     * Parallel lists filled by loadBooks(): index i of titles, subjects, publishers and authors
     * describes the same row of the response array.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> subjects = new ArrayList<>();
    /**
     * Subject names from loadSubjects(), with "All Subject" always at index 0; a subject's index
     * here also selects its colour in colors and its chip in the filter.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> publishers = new ArrayList<>();
    String[] authors;
    /**
     * Colour resource array read in initViews(); it must hold at least as many entries as
     * subjectNames, because createFilterItems(), createBookList() and FilterAdapter all index it
     * by subject position.
     */
    private int[] colors;
    /**
     * Full list built once by createBookList(); it is the unfiltered source for search, for
     * filterBooks() and for onNothingSelected().
     */
    private List<Book> books;
  CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Starts the request chain; the list views are set up only after both responses arrive, so
        // adapter, bookList and filter stay null until then.
        loadBooks();

        toolbar = ((SearchAnimationToolbar) findViewById(R.id.toolbar));
        toolbar.setSupportActionBar(this);

        toolbar.setOnSearchQueryChangedListener(this);

        final ImageView filterIcon = (ImageView) findViewById(R.id.fid);
        EditText editText = (EditText) findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("show1",editable.toString());
                // Any edit to the search text makes the full list the search source again, so a
                // query typed after choosing chips searches all books, not filteredBooks.
                filterMode=0;
                onSearchQueryChanged(editable.toString());
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filter is built in initViews(), once both responses have come; until then there
                // is nothing to show.
                if (filter == null) return;
                if (filter.isShown()) {
                    filter.setVisibility(View.GONE);
                    filter.collapse();
                } else {
                    filter.setVisibility(View.VISIBLE);
                    filter.expand();
                }


            }
        });
        final AppCompatImageView searchBook=(AppCompatImageView)findViewById(R.id.searchBook);
        searchBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the superclass back handling directly, then replaces the default exit
                // animation with the slide pair.
                Library.super.onBackPressed();
                 overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
    }
    /**
     * 0 means the full list is shown; 1 means a subject filter result is shown. onSearchQueryChanged() picks its
     * source list and its match fields from this.
     */
    int filterMode=0;
    /**
     * Called from the response handler in loadSubjects(), after loadBooks() has filled the book
     * lists, because the chips, the colours and the book list all depend on subjectNames.
     */
    private void initViews() {

        colors = getResources().getIntArray(R.array.colors);
        filter = (Filter<FilterItem>) findViewById(R.id.filter);


        // One chip per subjectNames entry, in the same order, so a chip's position equals its
        // colour index.
        filter.setAdapter(new FilterAdapter(createFilterItems()));
        filter.setListener(this);
        filter.setNoSelectedItemText("All categories");

        filter.build();

        bookList = (RecyclerView) findViewById(R.id.list);
        bookList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


        // Also stores the full list in books, which later searches and filters read.
        adapter = new BookAdapter(this, books = createBookList());
        adapter.setOnItemClickListener(listClickListener);


        bookList.setAdapter(adapter);
        bookList.setItemAnimator(new com.yalantis.filter.animator.FiltersListItemAnimator());

        // Collect recent books with a known subject for the horizontal list
        int i = subjects.size() - 1;
        int count = 0;
        // Walks from the last book down to index 1 and adds each book whose subject is in
        // subjectNames; the count check runs only between outer steps. Example: with 8 books, all
        // in known subjects, indices 7, 6, 5, 4 and 3 are added and the loop stops with count 5.
        for (; i > 0 && count != 5; i--) {
            for (int j = 0; j < subjectNames.size(); j++) {
                if (subjectNames.get(j).equals(subjects.get(i))) {
                    count++;
                    gridItems.add(new GridBook(R.drawable.book1, subjects.get(i), publishers.get(i), titles.get(i), authors[i]));
                }
            }
        }

        GridBookAdapter gridAdapter = new GridBookAdapter(this, gridItems);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(gridClickListener);

    }
    @Override
    public void onSearchCollapsed() {

    }
    @Override
    public void onSearchExpanded() {

    }
    /**
     * Restores the full list and mode 0; the bookList check skips this work when the views have
     * not been built yet.
     */
    @Override
    public void onNothingSelected() {
        filterMode=0;
        if (bookList!= null) {
            adapter.setBooks(books);
            adapter.notifyDataSetChanged();
            filter.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds what the list shows for the query. Empty text shows books, or filteredBooks in mode
     * 1. Otherwise a book is kept when the lowercased query is found by indexOf() in one of the
     * searched fields and, trimmed, is contained in one of them. Mode 0 searches title, author and
     * subject; mode 1 searches title only. Example: "MAT" keeps a book whose subject is
     * "Mathematics". Any exception, such as the NullPointerException from typing before
     * initViews() has built the adapter, is printed and ignored.
     */
    @Override
    public void onSearchQueryChanged( String query) {
        try {
            if (TextUtils.isEmpty(query)) {

                if (filterMode==0) {
                    adapter.setBooks(books);
                    // Setting the adapter again makes the RecyclerView rebind all of its rows from
                    // the new list.
                    bookList.setAdapter(adapter);
                } else {
                    adapter.setBooks(filteredBooks);
                    bookList.setAdapter(adapter);
                }
                adapter.setOnItemClickListener(listClickListener);
            } else {

                // A fresh list each time, so the result already handed to the adapter is not
                // changed.
                searchResults = new ArrayList<>();

                if (filterMode==0) {
                    for (int i=0;i<books.size();i++) {
                        if(indexOf(query.toLowerCase(),books.get(i).getTitle().toLowerCase())!=-1 || indexOf(query.toLowerCase(),books.get(i).getAuthor().toLowerCase())!=-1 || indexOf(query.toLowerCase(),books.get(i).getSubject().toLowerCase())!=-1) {

                            if (books.get(i).getTitle().toLowerCase().trim().contains(query.toLowerCase().trim()) ||
                                    books.get(i).getAuthor().toLowerCase().trim().contains(query.toLowerCase().trim()) || books.get(i).getSubject().toLowerCase().trim().contains(query.toLowerCase().trim())
                            ) {

                                searchResults.add(books.get(i));

                            }
                        }
                    }
                }
                else{
                    for (int i=0;i<filteredBooks.size();i++) {
                        if(indexOf(query.toLowerCase(),filteredBooks.get(i).getTitle().toLowerCase())!=-1) {
                            if (filteredBooks.get(i).getTitle().toLowerCase().trim().contains(query.toLowerCase().trim())) {

                                searchResults.add(filteredBooks.get(i));

                            }
                        }
                    }
                }

                adapter.setBooks(searchResults);
                bookList.setAdapter(adapter);
                adapter.setOnItemClickListener(listClickListener);
            }

        }catch(Exception e){e.printStackTrace();}

    }

    List<Book> searchResults;
    List<Book> filteredBooks;
    List<Book> previousBooks;

    @Override
    public void onFiltersSelected(ArrayList<FilterItem> filterItems) {
      try {
          // Later searches now run over filteredBooks until the query text changes or onNothingSelected() resets
          // the mode.
          filterMode=1;
          filteredBooks = filterBooks(filterItems);
          // Keeps the list that was shown before filtering.
          previousBooks=adapter.getBooks();

          adapter.setBooks(filteredBooks);
          bookList.setAdapter(adapter);
          filter.setVisibility(View.GONE);
      }catch(Exception e){e.printStackTrace();}
    }
    @Override
    public void onFilterDeselected(FilterItem filterItem) {

    }
    @Override
    public void onFilterSelected(FilterItem filterItem) {
        if(filterItem.getText().equals(subjectNames.get(0))){
            filter.deselectAll();
            filter.collapse();
            filter.setVisibility(View.GONE);
        }
        else filterMode=1;
    }
    @Override
    public void onSearchSubmitted(String s) {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_search) {
            toolbar.onSearchIconClick();
            return true;
        }
        else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Keeps the order of books and adds each book once, even when it matches several chips,
     * because of the contains() check; Book.matches() decides what matches. An empty filterItems
     * list gives an empty result.
     */
    private List<Book> filterBooks(List<FilterItem> filterItems) {
        final List<Book> books = new ArrayList<>();

        for (Book book : this.books) {
            for (FilterItem filterItem : filterItems) {
                if (book.matches(filterItem.getText()) && !books.contains(book)) {

                    books.add(book);

                }
            }
        }

        return books;
    }
    /**
     * Fetches the book catalogue. Each call creates a new Volley queue, and the success path
     * always ends in loadSubjects(), even when parsing throws, so the views are built from
     * whatever rows were parsed.
     */
    private void loadBooks() {
        RequestQueue queue;
        queue = Volley.newRequestQueue(this);

        new TeacherPreferences(this);

        // The endpoint is the base URL resource with the book-list path appended.
        final String url = this.getResources().getString(R.string.url) + "libraryBookSetup/bookList";

        // With DEPRECATED_GET_OR_POST, Volley sends a POST when getParams() yields a non-empty
        // body, which it does here, so the credentials below go as form fields.
        StringRequest postRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("show1responsStudetn", response);

                        try {
                            // The lists are cleared so that a repeated load replaces rows instead
                            // of appending them; authors is reallocated to the response length,
                            // keeping index i aligned across all four.
                            titles.clear();
                            publishers.clear();
                            subjects.clear();
                            JSONArray array=new JSONArray(response);
                            authors=new String[array.length()];
                            for(int i=0;i<array.length();i++){
                                JSONObject j=array.getJSONObject(i);
                                authors[i]=j.getString("book_author");
                                titles.add(j.getString("book_title"));
                                publishers.add(j.getString("book_publication"));
                                subjects.add(j.getString("subject_name"));

                            }

                        }
                        catch(Exception e){e.printStackTrace();}




                        loadSubjects();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The indefinite snackbar stays until the user acts on it; Retry runs the whole
                // chain again from loadBooks().
                final Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadBooks();
                            }
                        });
                snackbar.show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The user_db and institute_database fields both carry getDatabase().
                final HashMap<String, String> parameters = new HashMap<>();
                final TeacherPreferences preferences = new TeacherPreferences(Library.this);
                parameters.put("api_key", preferences.getApiKey());
                parameters.put("user_db", preferences.getDatabase());
                parameters.put("institute_database", preferences.getDatabase());
                parameters.put("user_sl", preferences.getUserSl());
                parameters.put("hash_string", preferences.getHashString());
                return parameters;
            }
        };
        queue.add(postRequest);
    }
    /**
     * Builds a Book for each parsed row whose subject equals a subjectNames entry and gives it one
     * FilterItem with that subject's colour. A row whose subject matches no entry is left out, and
     * a row matching two equal entries is added twice. Example: with subjectNames [All Subject,
     * Physics, Chemistry], a Chemistry row gets FilterItem(Chemistry, colors[2]). The anonymous
     * ArrayList subclasses keep a reference to this activity.
     */
    private List<Book> createBookList() {
        return new ArrayList<Book>() {
            {
                for(int i=0;i<titles.size();i++){
                    for (int j = 0; j < subjectNames.size(); j++) {
                        if (subjectNames.get(j).equals(subjects.get(i))) {
                            final int subjectIndex = j;
                            add(new Book(titles.get(i), authors[i], subjects.get(i), publishers.get(i), subjectNames,
                                    new ArrayList<FilterItem>() {
                                        {

                                            add(new FilterItem(subjectNames.get(subjectIndex), colors[subjectIndex]));
                                        }
                                    }
                            ));
                        }
                    }
                }
            }
        };
    }
    /**
     * Fetches the subject names for the session, class and section saved in TeacherPreferences.
     * These go in the query string and the credentials go in the body; the views are built
     * afterwards.
     */
    private void loadSubjects() {

        RequestQueue queue;
        queue = Volley.newRequestQueue(this);

        final TeacherPreferences teacherPreferences=new TeacherPreferences(this);

        final String url = this.getResources().getString(R.string.url) + "createNewHomeworkPermission/getHomeworkPermission?session_id="+teacherPreferences.getSessionId()+
                "&class_id="+teacherPreferences.getClassId()+"&section_id="+teacherPreferences.getSection();

        StringRequest postRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            subjectNames.clear();

                            // Placed first so that index 0 is the catch-all chip that
                            // onFilterSelected() treats as clearing the selection.
                            subjectNames.add("All Subject");
                            JSONArray array=new JSONArray(response);
                            for(int i=0;i<array.length();i++){
                                JSONObject j=array.getJSONObject(i);
                                subjectNames.add(j.getString("subject_name"));
                            }

                        }
                        catch(Exception e){e.printStackTrace();}

                        // Runs even after a parse error, so initViews() always gets at least the
                        // "All Subject" entry.
                        initViews();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                final Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final HashMap<String, String> parameters = new HashMap<>();
                final TeacherPreferences preferences = new TeacherPreferences(Library.this);
                parameters.put("api_key", preferences.getApiKey());
                parameters.put("user_db", preferences.getDatabase());
                parameters.put("institute_database", preferences.getDatabase());
                parameters.put("user_sl", preferences.getUserSl());
                parameters.put("hash_string", preferences.getHashString());
                return parameters;
            }
        };

        queue.add(postRequest);
    }

    /**
     * Pairs each subject name with colors[i]; this throws ArrayIndexOutOfBoundsException if colors
     * is shorter than subjectNames.
     */
    private List<FilterItem> createFilterItems() {
        final List<FilterItem> filterItems = new ArrayList<>();

        for (int i = 0; i < subjectNames.size(); i++) {
            filterItems.add(new FilterItem(subjectNames.get(i), colors[i]));
        }

        return filterItems;
    }

    /**
     * Draws each chip with a grey outline and grey text on white, and when checked with white text
     * on the subject's colour, which matches the colour createBookList() gives that subject.
     */
    class FilterAdapter extends com.yalantis.filter.adapter.FilterAdapter<FilterItem> {

        FilterAdapter(List<? extends FilterItem> items) {
            super(items);
        }

        @Override
        public com.yalantis.filter.widget.FilterItem createView(int position, FilterItem item) {
            final com.yalantis.filter.widget.FilterItem textView = new com.yalantis.filter.widget.FilterItem(Library.this);
            textView.setStrokeColor(Color.parseColor("#827f93"));
            textView.setTextColor(Color.parseColor("#827f93"));
            textView.setCornerRadius(14f);
            textView.setCheckedTextColor(ContextCompat.getColor(Library.this, android.R.color.white));
            textView.setColor(ContextCompat.getColor(Library.this, android.R.color.white));
            textView.setCheckedColor(colors[position]);
            textView.setText(item.getText());
            // Every chip starts unchecked.
            textView.deselect();
            return textView;
        }

    }


    /**
     * A plain substring search that returns the first position in s where pattern starts, or -1.
     * Characters are compared exactly, so callers lowercase both sides first. An empty pattern
     * returns 0, and a pattern longer than s skips the loop and returns -1. Example: indexOf("th",
     * "math") fails at 0 and 1 and returns 2.
     */
    static int indexOf(String pattern, String s) {
        int position=-1;
        int pattern_length=pattern.length();
        for(int i=0;i<=s.length()-pattern_length;i++){
            int j;
            for(j=0;j<pattern_length;j++){
                if(s.charAt(i+j)!=pattern.charAt(j))
                    break;
            }
            if(j==pattern_length){
                return i;
            }
        }
        return position;
    }
    /**
     * Books in the horizontal strip, added by initViews(); openGridBook() indexes this list by
     * adapter position.
     */
    ArrayList<GridBook> gridItems=new ArrayList<>();
    private View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            openGridBook(v);

        }

    };

    private void openGridBook(View v){
        // Expects the clicked view's tag to be its RecyclerView.ViewHolder.
        int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();

        GridBook book=gridItems.get(position);
        android.content.Intent intents=new android.content.Intent();
        intents.setClass(this,LibraryBookDetails.class);

        Bundle bundle=new Bundle();
        // LibraryBookDetails reads these same four keys.
        bundle.putString("bookName",book.getTitle());
        bundle.putString("author",book.getAuthor());
        bundle.putString("publisher",book.getPublisher());
        bundle.putString("subject",book.getSubject());
        intents.putExtras(bundle);
        startActivity(intents);

    }

    private View.OnClickListener listClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openListBook(v);

        }

    };
    private void openListBook(View v){
        int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();

        // The position is looked up in the list the adapter shows (all, searched or filtered books).
        Book book=adapter.getBooks().get(position);
        android.content.Intent intents=new android.content.Intent();
        intents.setClass(this,LibraryBookDetails.class);
        Bundle bundle=new Bundle();
        bundle.putString("bookName",book.getTitle());
        bundle.putString("author",book.getAuthor());
        bundle.putString("publisher",book.getPublisher());
        bundle.putString("subject",book.getSubject());
        intents.putExtras(bundle);
        startActivity(intents);
    }
}
