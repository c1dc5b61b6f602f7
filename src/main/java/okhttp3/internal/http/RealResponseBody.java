/*
 * Pairs an already-open stream of response bytes with the header block that described them, and
 * presents the pair as an okhttp ResponseBody. Construction does no I/O and reads nothing: the
 * constructor only stores the two references, and every later answer comes either from those
 * headers or straight from the stored stream. The media type and length are worked out again from
 * the headers on each call instead of being cached, so two calls always give matching answers for
 * the same headers. The byte stream is handed out as the one stored instance. All consumers
 * therefore share a single read position, and bytes taken by one reader are no longer there for
 * the next.
 */
package okhttp3.internal.http;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/** A {@link ResponseBody} with a streaming source. */
public final class RealResponseBody extends ResponseBody {
  /**
   * Header block of the response whose body this is. Only contentType and contentLength consult
   * it; source never looks at it. Nothing checks it for null, so a null passed in goes unnoticed
   * at construction and appears as a NullPointerException on the first call to either metadata
   * method.
   */
  private final Headers headers;
  /**
   * Live stream of the body bytes, kept by reference and returned as it is. Its current position
   * is the body's read position. Nothing in this class reads from it, rewinds it or closes it
   * directly, so whoever drains or closes the stream obtained from source() controls how much of
   * the body remains.
   */
  private final BufferedSource source;

  /**
   * Takes the two pieces without checking or touching either one. The headers and the source must
   * come from the same response, or contentType and contentLength will describe bytes other than
   * those the source yields. Because the constructor only stores references, a body can be built
   * before any byte of it has arrived on the wire.
   */
  public RealResponseBody(Headers headers, BufferedSource source) {
    // These two assignments are the whole state of the object. Both fields are final, so a body
    // stays bound to one header set and one stream for its entire life and cannot be re-pointed at
    // another response.
    this.headers = headers;
    this.source = source;

    if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
if (Boolean.FALSE) System.out.println(com.android.internal.util.Predicate.class); 
  }

  /**
   * Works out the body's media type from the headers alone, never from the bytes, so a body whose
   * real content differs from its declared type is still reported by the declared type.
   */
  @Override public MediaType contentType() {
    // Headers.get matches the name without regard to case and returns the last value when the name
    // occurs more than once. A response carrying "content-type: text/plain" therefore still
    // matches here. If two Content-Type lines are present, the second one decides the result.
    String contentType = headers.get("Content-Type");
    // When the header is absent, null comes back without parse ever being called. When it is
    // present, MediaType.parse turns a value such as "text/html; charset=utf-8" into type text,
    // subtype html, with charset utf-8. A value that parse cannot read also yields null, so
    // callers must treat null as "type unknown" in both cases and fall back to their own default
    // charset or handling.
    return contentType != null ? MediaType.parse(contentType) : null;
  }

  /**
   * Reports the declared body length taken from the headers, not a count of bytes actually seen.
   * The figure is recomputed on every call, so it is cheap to ask for repeatedly but never
   * reflects how much has already been read from the source.
   */
  @Override public long contentLength() {
    // Hands the whole header block to OkHeaders rather than a single header value, so the rule for
    // which headers decide the length and what comes back when none applies lives entirely there.
    // This class never checks the returned number against what the stream really delivers. A body
    // that ends early or runs long is not detected here.
    return OkHeaders.contentLength(headers);
  }

  /**
   * Exposes the underlying byte stream. Unlike the two metadata methods, this one does not depend
   * on the headers at all.
   */
  @Override public BufferedSource source() {
    // Returns the same stored instance on every call instead of opening a fresh stream. Reading
    // therefore uses up bytes that every caller shares. If one caller reads 10 bytes of a 100-byte
    // body, a later call to source() picks up at byte 10 with 90 bytes left, not at the start.
    // Code that needs the complete body has to read it once through this source and keep the
    // result, because a second read cannot recover bytes already taken.
    return source;
  }
}
