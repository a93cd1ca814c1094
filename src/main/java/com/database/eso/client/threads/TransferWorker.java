/*
 * Uploads one add-on's saved-variables file to a server endpoint on a worker thread. The file is
 * copied into a fresh temporary directory and packed as a single-entry tar. The tar is
 * gzip-compressed next to itself, and the .tar.gz is sent through WebClass while listeners update
 * the add-on panel's status, text and progress bar. The temporary directory path is kept in
 * tempDir: the copy step sets it, and the tar step and cleanup read it, so the copy must run
 * first. A failed copy is retried after a pause, and each successful upload adds to file and byte
 * counters kept in settings.
 */
package com.database.eso.client.threads;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.events.TransferStateListener;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.AddOnPanelHelper;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.utils.Settings;
import com.database.eso.client.vars.Const;
import com.database.eso.client.web.WebClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class TransferWorker implements Runnable {
	/**
	 * Upper bound for the attempts argument of handleLUAFile; attempts 1 through 6 try the copy,
	 * and a seventh call reports E_5000 instead.
	 */
	public static final int CREATE_TMP_FILE_MAX_ATTEMPTS	= 6;
	/**
	 * Pause in milliseconds before each retry of a failed temporary copy.
	 */
	public static final int CREATE_TMP_FILE_THREAD_WAIT		= 1000;

	protected final ClientGUI mainGUI;
	protected final LanguageHandler lang;
	protected final Settings settings;
	protected final File svFile;
	protected final String endpoint;
	protected final String folderName;
	protected final AddOnPanelHelper addOnPanelHelper;
	/**
	 * Set by getTempLuaFile on every call and read by createTarFile and cleanupTempDir; stays null
	 * until the first copy attempt creates a directory.
	 */
	protected File tempDir;

	public TransferWorker(File svFile, String endpoint, String folderName) {
		this.mainGUI		= ClientGUI.getInstance();
		this.lang			= this.mainGUI.getLanguageHandler();
		this.settings		= this.mainGUI.getSettings();
		this.svFile			= svFile;
		this.endpoint		= endpoint;
		this.folderName		= folderName;
		this.addOnPanelHelper		= new AddOnPanelHelper();
		this.tempDir		= null;
	}

	public void run() {
		try {
			// When the Threads registry refuses this thread's name, the worker ends without
			// touching the file; the name is removed again only after handleLUAFile returns.
			if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
				return;
			}
			// Starts the attempt counter at 1, the first of at most CREATE_TMP_FILE_MAX_ATTEMPTS
			// tries.
			handleLUAFile(1);
			Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Copies the file to a new temp directory, under a timestamp subfolder and with its original
	 * name, and returns the copy, or null on failure. A FileSystemException from the copy is
	 * dropped without reporting so the caller can retry quietly, while other errors go to
	 * ExceptionHandler.
	 */
	protected File getTempLuaFile(File luaFile) {
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date());
			Path tempDirWithPrefix = Files.createTempDirectory("esodb_client_lua_");
			// Replaces any earlier tempDir, so a retry must remove the previous directory before
			// calling this again, as handleLUAFile does.
			this.tempDir = new File(tempDirWithPrefix.toAbsolutePath().toString());

			String tempDirPath = this.tempDir + File.separator + timeStamp;
			String svFileTmpPath = tempDirPath + File.separator + this.svFile.getName();
			File tempDirObj = new File(tempDirPath);
			if (!tempDirObj.exists()) {
				tempDirObj.mkdirs();
			}

			File luaFileObj = new File(svFileTmpPath);
			Files.copy(luaFile.toPath(), luaFileObj.toPath());
			return luaFileObj;
		} catch (FileSystemException e) {
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		return null;
	}

	/**
	 * Writes a tar in tempDir, beside the timestamp folder rather than inside it, holding only the
	 * given file under its bare name with no directory path. Returns null if anything fails,
	 * including a copy error that the inner block rethrows as RuntimeException so the outer catch
	 * reports it. Needs tempDir to have been set by getTempLuaFile.
	 */
	protected File createTarFile(File file) {
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date());
			File tarFile = new File(this.tempDir.toString() + File.separator + timeStamp + ".tar");
			tarFile.createNewFile();
			try (TarArchiveOutputStream out = (TarArchiveOutputStream) new ArchiveStreamFactory().createArchiveOutputStream("tar", Files.newOutputStream(tarFile.toPath()))){
				// GNU long-name mode lets entry names exceed the 100-character tar header field
				// instead of failing.
				out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
				TarArchiveEntry entry = new TarArchiveEntry(file, file.getName());
				try(InputStream in = Files.newInputStream(file.toPath())) {
					out.putArchiveEntry(entry);
					IOUtils.copy(in, out);
					out.closeArchiveEntry();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return tarFile;
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		return null;
	}

	/**
	 * Compresses the tar into a sibling file named by appending .gz, so x.tar becomes x.tar.gz,
	 * and returns it, or null on failure. The level comes from settings: an empty value means 9,
	 * and a non-numeric value makes parseInt throw, which ends in the catch with a null result.
	 */
	protected File createGZipFile(File tarFile) {
		try {
			String settingsCompressionLevel = this.settings.getValue(Settings.CONF_COMPRESSION_LEVEL);
			if (settingsCompressionLevel.isEmpty()) {
				settingsCompressionLevel = "9";
			}
			int compressionLevel = Integer.parseInt(settingsCompressionLevel);
			File gzipFile = new File(tarFile.toPath().getParent().toFile(), tarFile.getName() + ".gz");
			byte[] buffer = new byte[Const.GZIP_BUFFER];
			GzipParameters parameters = new GzipParameters();
			parameters.setCompressionLevel(compressionLevel);
			try(FileInputStream in = new FileInputStream(tarFile);GzipCompressorOutputStream gzipOut = new GzipCompressorOutputStream(Files.newOutputStream(gzipFile.toPath()), parameters)){
				int len;
				// read returns -1 at end of file, and the loop also stops on 0, copying the tar in
				// chunks of up to Const.GZIP_BUFFER bytes.
				while ((len = in.read(buffer)) > 0) {
					gzipOut.write(buffer, 0, len);
				}
				return gzipFile;
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		return null;
	}

	/**
	 * Returns without any status change when the file is gone or the add-on's transfer switch is
	 * off. Retries are nested recursive calls, each made after cleaning the temporary directory
	 * and sleeping. Only the copy step is retried; tar, gzip and upload failures end the attempt
	 * with a notification.
	 */
	protected void handleLUAFile(int attempts) {
		try {
			if (!this.svFile.exists()) {
				return;
			}
			final JAddOnPanel addOnPanel = this.addOnPanelHelper.getJAddonPanel(this.folderName);
			if (!addOnPanel.getAddOnEnabled()) {
				// Transfer disabled for this add-on
				return;
			}
			if (attempts <= TransferWorker.CREATE_TMP_FILE_MAX_ATTEMPTS) {
				// Panel status values set here: 2 while preparing, 3 once the upload starts or
				// reports progress, 4 at 100 percent, and 1 when the transfer ends or fails.
				addOnPanel.setStatus(2);

				File svRenamedFile = this.getTempLuaFile(this.svFile);
				if (svRenamedFile != null) {
					File tarFile = this.createTarFile(svRenamedFile);
					if (tarFile != null) {
						File gzipFile = this.createGZipFile(tarFile);
						if (gzipFile != null) {
							// Everything OK till now...
							WebClass web = new WebClass(this.lang);
							// Any state other than STATE_START resets the panel to status 1.
							web.addTransferStateListener(state -> {
								if (state == TransferStateListener.STATE_START) {
									addOnPanel.setStatus(3);	
								} else {
									addOnPanel.setStatus(1);
								}
							});
							// Fills the three placeholders of the localized progress text; for
							// example, 512 of 1024 bytes sent gives percent 50, with both byte
							// counts in the form Function.bytesToHuman produces.
							web.addUploadListener((bytesSent, bytesTotal, percentCompleted) -> {
								String langEntry = StringUtils.replace(this.lang.getTex("information_upload_progress_text"), "%bytes_read%", Function.bytesToHuman(bytesSent));
								langEntry = StringUtils.replace(langEntry, "%bytes_total%", Function.bytesToHuman(bytesTotal));
								langEntry = StringUtils.replace(langEntry, "%percent%", Integer.toString(percentCompleted));
								// Upload Progress
								addOnPanel.setStatus(3);
								addOnPanel.setStatusText(langEntry);
								addOnPanel.setProgressBar(percentCompleted, true);
								if(percentCompleted == 100){
									addOnPanel.setStatus(4);
								}
							});

							boolean uploadResult = web.uploadLUAFile(this.endpoint, gzipFile.toPath().toString(), this.mainGUI.getUser().getUserSecureID());
							if (uploadResult) {
								long transferDate = System.currentTimeMillis();
								// Counters are stored in settings as decimal strings. The byte
								// total grows by the compressed .tar.gz size, so files 4 and bytes
								// 1000 with a 250-byte archive become 5 and 1250.
								long transferredFiles = Long.parseLong(this.settings.getValue(Settings.CONF_TRANSFERRED_FILES));
								long transferredBytes = Long.parseLong(this.settings.getValue(Settings.CONF_TRANSFERRED_BYTES));
								transferredFiles++;
								transferredBytes = transferredBytes + gzipFile.length();
								this.mainGUI.setTransferredFiles(Function.numberFormat(transferredFiles, 0));
								this.mainGUI.setTransferredBytes(Function.bytesToHuman(transferredBytes));
								this.settings.setValue(Settings.CONF_TRANSFERRED_FILES, Long.toString(transferredFiles));
								this.settings.setValue(Settings.CONF_TRANSFERRED_BYTES, Long.toString(transferredBytes));
								// The key is the shared prefix followed by this add-on's folder
								// name, giving one last-transfer timestamp per add-on.
								this.settings.setValue(Settings.CONF_LAST_SENT_ADDON + addOnPanel.getAddonFolderName(), Long.toString(transferDate));
								addOnPanel.setLastTransfer();
								// The success notification is shown only for add-ons that are not
								// disableable.
								if (!addOnPanel.getDisableable()) {
									this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer"));
								}
							} else {
								this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error"));
							}
							// Deletes the whole temporary directory, including the tar, the
							// archive and the copied file.
							this.cleanupTempDir();
						} else {
							// Error 2000
							addOnPanel.setStatus(1);
							this.cleanupTempDir();
							this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error") + " (E2000)");
						}
					} else {
						// Error 1000
						addOnPanel.setStatus(1);
						this.cleanupTempDir();
						this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error") + " (E1000)");
					}
					// The copy lives inside tempDir, which the cleanups above have already tried
					// to delete, so it is removed here only if it survived.
					if (svRenamedFile.exists()) {
						svRenamedFile.delete();
					}
				} else {
					// Copy failed: reset the status, drop any half-made directory, wait, then
					// recurse with the next attempt number.
					addOnPanel.setStatus(1);
					this.cleanupTempDir();
					Thread.sleep(TransferWorker.CREATE_TMP_FILE_THREAD_WAIT);
					attempts++;
					// Retry File Creation
					this.handleLUAFile(attempts);
				}
			} else {
				// Error 5000
				addOnPanel.setStatus(1);
				// Reached once attempts exceeds the limit, that is, after the sixth failed copy.
				this.cleanupTempDir();
				this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error") + " (E_5000)");
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Recursively deletes the current tempDir if one was created, then runs the one-time
	 * temp-folder sweep.
	 */
	protected void cleanupTempDir() {
		try {
			if (this.tempDir != null) {
				FileUtils.deleteDirectory(this.tempDir);
			}
			this.cleanupTempBug();
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	// Cleanup Temp Bug | Windows only, runs once
	protected void cleanupTempBug() {
		// The sweep walks the whole system temp directory tree and deletes every file ending in
		// .tar, then every file ending in .tar.gz.
		try {
			if (Function.getShortOSName().equals(Function.OS_WINDOWS)
					&& this.settings.getValue(Settings.CONF_CLEANUP_TEMP_BUG).equals("0")) {
				List<String> files;
				try (Stream<Path> walk = Files.walk(Paths.get(System.getProperty("java.io.tmpdir")))) {
					// Paths are lowercased before matching, so .TAR names also match; on Windows
					// the lowercased path still names the same file.
					files = walk.filter(p -> !Files.isDirectory(p))
							.map(p -> p.toString().toLowerCase())
							.filter(f -> f.endsWith(".tar"))
							.collect(Collectors.toList());
				}
				try {
					// A failure deleting one file is ignored so the remaining files are still
					// tried.
					files.forEach(filePath -> {
						try {
							File f = new File(filePath);
							f.delete();
						} catch (Exception e) {
						}
					});
					files.clear();
				} catch (UncheckedIOException e) {
				}
				// A second walk is needed because .tar.gz names end in .gz and were not matched by
				// the first filter.
				try (Stream<Path> walk = Files.walk(Paths.get(System.getProperty("java.io.tmpdir")))) {
					files = walk.filter(p -> !Files.isDirectory(p))
							.map(p -> p.toString().toLowerCase())
							.filter(f -> f.endsWith(".tar.gz"))
							.collect(Collectors.toList());
				}
				try {
					files.forEach(filePath -> {
						try {
							File f = new File(filePath);
							f.delete();
						} catch (Exception e) {
						}
					});
				} catch (UncheckedIOException e) {
				}

			}
			// Written even when the sweep was skipped, which also marks it done on systems other
			// than Windows.
			this.settings.setValue(Settings.CONF_CLEANUP_TEMP_BUG, "1");
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}
}
