// Stand-in for the Vimeo extractor library, which is not served: see VimeoExtractor.
package uk.breedrapps.vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
