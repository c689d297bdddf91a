/*
 * Root data binding mapper; its only step adds the app module's mapper to the merged set.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.valvodex.vocenarpc.DataBinderMapperImpl());
  }
}
