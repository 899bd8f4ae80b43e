/*
 * Supplies Retrofit with Gson-backed converters in both directions. For each request or response
 * type, it resolves a TypeAdapter from the shared Gson instance and wraps it in
 * GsonRequestBodyConverter or GsonResponseBodyConverter. Both static create methods end in the
 * private constructor, which rejects a null Gson. The no-argument form builds a default Gson, so
 * custom adapters or naming policies need the Gson-taking form.
 */
package app.gson;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * {@link Converter.Factory} 工厂，用于使用 Gson 将 JSON 反序列化为 JavaBeans，并将 JavaBeans 序列化为 JSON
 *
 * <p>
 * 为了进行反序列化，它返回一个转换器，该转换器使用{@link Gson#getAdapter(TypeToken)}查找适配器，并将响应正文流使用{@link com.google.gson.stream.JsonReader}传递给该适配器。
 *
 * <p>
 * 为了进行序列化，该转换器使用{@link Gson#getAdapter(TypeToken)}查找适配器，并使用{@link com.google.gson.stream.JsonWriter}将 bean 传递给适配器以获取请求正文。
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * 使用新的 Gson 实例创建工厂
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * 使用给定的 Gson 实例创建工厂
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Failing at construction reports a missing Gson at once, instead of as a
        // NullPointerException on the first converter lookup.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The annotations are ignored and null is never returned, so this factory claims every
        // response type offered to it.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
