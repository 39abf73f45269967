/*
 * Keeps the most recently requested filter options and reports each replacement to observers
 * through LiveData. Callers send a ReplaceFilters request and observe filterResponseData. An empty
 * collection is reported as ClearFilters, and anything else as SetFilters carrying the same
 * collection.
 */
package pl.norririo.framework.core_treespot_framework.sortAndFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.core_treespot_framework.view_model.CoroutineViewModel
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class NewFilterViewModel : CoroutineViewModel(){

    ///////////////////////////
    //INTERNAL DATA
    //////////////////////////

    var filterOptions : Collection<FilterOption> = listOf()
        private set


    ///////////////////////////
    //RequestResponse
    /////////////////////////

    sealed class Request{
        class ReplaceFilters(val filterOptions : Collection<FilterOption>) : Request()
    }

    sealed class Response{
        class SetFilters(val filterOptions : Collection<FilterOption>) : Response()
        object ClearFilters : Response()
    }

    private val _filterResponseData = MutableLiveData<Response>()
    val filterResponseData : LiveData<Response> = _filterResponseData

    fun request(request: Request){
        when(request){
            is Request.ReplaceFilters -> {
                if(request.filterOptions.isEmpty()){
                    _filterResponseData.postValue(Response.ClearFilters)
                }else {
                    _filterResponseData.postValue(Response.SetFilters(request.filterOptions))
                }
                // postValue hands delivery to the main thread for later, so when request runs on
                // the main thread this assignment is finished before observers receive the
                // response.
                filterOptions = request.filterOptions
            }

        }
    }
}
